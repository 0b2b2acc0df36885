/*
 * Maps a teaching-activity type number to a file category with its drawable icon id and file
 * suffixes. parseTeachActivityType scans every constant and falls back to UNKNOWN.
 */
package com.prirator.android.studyfun.constant;

import com.prirator.android.studyfun.R;

public enum FileType {

        PPT(1, R.drawable.tech_ppt, ".ppt", ".pptx"),
        WORD(3, R.drawable.tech_word, ".doc",".docx"),
        PIC(4, R.drawable.tech_pic, ".png", ".jpg"),
        VIDEO(5, R.drawable.tech_video, ".flv", ".wmv", ".mp4", ".avi"),
        AUDIO(6, R.drawable.tech_audio, ".mp3", ".wma", ".wav",".aac"),
        PDF(7, R.drawable.tech_pdf, ".pdf"),
        FLASH(8, R.drawable.tech_flash, ".pdf"),
        /**
         * Passes null for the icon and no suffixes, so getResId() returns null for UNKNOWN;
         * unboxing that to int throws NullPointerException.
         */
        UNKNOWN(99, null);

        ;
        Integer teachActivityType;
        Integer resId;
        String[] suffix;

        FileType(int teachActivityType, Integer resId, String... suffix) {
                this.teachActivityType = teachActivityType;
                this.resId = resId;
                this.suffix = suffix;
        }

        public Integer getTeachActivityType() {
                return teachActivityType;
        }

        /**
         * Keeps the last constant whose number matches, defaulting to UNKNOWN: 4 yields PIC, while
         * 2, which no constant uses, yields UNKNOWN.
         */
        public static FileType parseTeachActivityType(int teachActivityType) {
                FileType result = UNKNOWN;
                for(FileType one : values()) {
                        if(one.getTeachActivityType() == null) continue;
                        if(one.getTeachActivityType().equals(teachActivityType)) {
                                result = one;
                        }
                }
                return result;
        }

        public Integer getResId() {
                return resId;
        }
}
