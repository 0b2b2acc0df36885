package com.prirator.android.studyfun.sdkservice.processor.bean;

/**
 * A class, grade or textbook version sent by the PC as JSON {id, name, equipmentType}.
 */
public class IdName extends IdNameType {
    /**
     * The classroom's equipment, see EquipmentType; only classes carry it.
     */
    private int equipmentType;

    public int getEquipmentType() {
        return equipmentType;
    }

    public void setEquipmentType(int equipmentType) {
        this.equipmentType = equipmentType;
    }

    public enum EquipmentType {
        /**
         * Any classroom without student devices, including an unknown value.
         */
        EQUIPMENTTYPE_NONE(0),
        /**
         * 电子书包班级: the students have pads.
         */
        EQUIPMENTTYPE_EBAG(1);

        private final int value;

        EquipmentType(int value) {
            this.value = value;
        }

        public static EquipmentType parse(int value) {
            for (EquipmentType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return EQUIPMENTTYPE_NONE;
        }
    }
}
