/*
 * Shows one row per practice question in a RecyclerView, where the user picks a question type
 * (single/multiple choice or A–E fill-in) and marks letters A to E. Each entry's answer string is
 * kept as JSON of an Answer object, with the choice letters in its single field and the fill-in
 * letters in its blank field; the constructor rewrites any entry that is not yet in that form.
 * Binding reads the JSON back to draw the row. The row's listeners replace the edited entry in the
 * shared list with a rebuilt proto message and pass the whole list to OnAnsweredListener.
 */
package com.prirator.android.studyfun.activity.inclasspractice;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.bean.inclasspractice.Answer;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto;
import com.prirator.android.studyfun.view.inclasspractice.FillBlankiView;
import com.prirator.android.studyfun.view.inclasspractice.QuestionTypeView;
import com.prirator.android.studyfun.view.inclasspractice.SingleOrMultiView;

import java.util.ArrayList;
import java.util.List;

public class SetAnswerAdapter extends RecyclerView.Adapter<SetAnswerAdapter.ViewHolder>{


    /**
     * Used to inflate rows and to read the inclass_font colour.
     */
    private Context mContext;
    /**
     * Holds the same list object the constructor receives, so edits made here also show through
     * the caller's reference.
     */
    private List<StudyfunInClassPracticeMessageProto.OnePracticeAnswer> answerList=new ArrayList<>();
    private OnAnsweredListener onAnsweredListener;
    /**
     * Together with firstNotSelectedIndex, this marks one row for an orange tint. The change only
     * shows when that row is next bound.
     */
    private boolean isSelected=false;//是否属于未值守的item;
    private int firstNotSelectedIndex=-1;

    /**
     * Normalizes every entry so that onBindViewHolder can always read its answer as Answer JSON.
     * The passed list is rewritten in place through set.
     */
    public SetAnswerAdapter(Context mContext, List<StudyfunInClassPracticeMessageProto.OnePracticeAnswer> answerList) {
        this.mContext = mContext;

       //修改 将一开始进来的 非 BEAN 解析
        for (int i = 0; i < answerList.size(); i++) {
            StudyfunInClassPracticeMessageProto.OnePracticeAnswer answer = answerList.get(i);
            Answer answer1 = new Answer();

            // An entry whose answer already parses to an Answer is kept as is. A parse error is
            // swallowed, and the entry is then treated like a null parse result and converted.
            try {
                if (JSONObject.parseObject(answerList.get(i).getAnswer(), Answer.class) != null) {
                    continue;
                }
            }catch (Exception e){}

            // The raw string goes into the field that matches the type. For example, a
            // single-or-multi entry with raw answer "AC" becomes JSON whose single field is "AC".
            // Any other type is stored as an Answer with neither field set.
            if (answerList.get(i).getPracticeType() == StudyfunInClassPracticeMessageProto.PracticeType.PRACTICETYPE_SINGLEORMULTI) {
                answer1.setSingle(answerList.get(i).getAnswer());
            }

            if (answerList.get(i).getPracticeType() == StudyfunInClassPracticeMessageProto.PracticeType.PRACTICETYPE_OPTION) {
                answer1.setBlank(answerList.get(i).getAnswer());
            }

            // Proto messages are immutable, so the entry is rebuilt with toBuilder and swapped
            // into the list at the same index.
            answerList.set(i, answer.toBuilder().setAnswer(JSONObject.toJSONString(answer1)).build());
        }


        this.answerList = answerList;
    }

    /**
     * Marks row firstNotSelectedIndex for highlighting when isSelected is true. The caller has to
     * refresh the adapter for this to appear.
     */
    public void setSelected(boolean isSelected,int firstNotSelectedIndex){
        this.isSelected=isSelected;
        this.firstNotSelectedIndex=firstNotSelectedIndex;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_set_answer, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    /**
     * Scratch buffer that holds the five fill-in letters shown in a row. It is shared by every
     * bind and cleared at the start of each fill-in bind.
     */
    private char blankChars[]=new char[5];
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The tint is applied only when highlighting is on and this is the marked row. Every other
        // row is set back to white, so a reused holder does not keep an old tint.
        if (firstNotSelectedIndex==position&&isSelected){
            holder.ll_set_answer_item.setBackgroundColor(Color.parseColor("#1AFF9800"));
        }else {
            holder.ll_set_answer_item.setBackgroundColor(Color.WHITE);
        }

        holder.tv_answer_index.setText("第" + String.valueOf(answerList.get(position).getPracticeNo()) + "题");
        String singleOrMulti="";

        // Tab 0 is the choice type and tab 1 is fill-in. Every type that is not single-or-multi is
        // drawn as fill-in.
        if (answerList.get(position).getPracticeType() == StudyfunInClassPracticeMessageProto.PracticeType.PRACTICETYPE_SINGLEORMULTI) {
            holder.questionTypeView.setMcurrentTab(0);
            holder.btn_single_or_multi.setSelected(true);
            holder.btn_fill_in_blank.setSelected(false);
            holder.btn_single_or_multi.setTextColor(Color.WHITE);
            holder.btn_fill_in_blank.setTextColor(mContext.getResources().getColor(R.color.inclass_font));

            holder.single_or_multi_view.setVisibility(View.VISIBLE);
            holder.fill_blank_view.setVisibility(View.GONE);

            // A null or empty single field becomes "", so the contains checks below never see
            // null.
            singleOrMulti = JSONObject.parseObject(answerList.get(position).getAnswer(), Answer.class).getSingle();
            if (TextUtils.isEmpty(singleOrMulti)) {
                singleOrMulti = "";
            }
        }else {
            holder.questionTypeView.setMcurrentTab(1);
            holder.btn_single_or_multi.setSelected(false);
            holder.btn_fill_in_blank.setSelected(true);
            holder.btn_single_or_multi.setTextColor(mContext.getResources().getColor(R.color.inclass_font));
            holder.btn_fill_in_blank.setTextColor(Color.WHITE);

            holder.single_or_multi_view.setVisibility(View.GONE);
            holder.fill_blank_view.setVisibility(View.VISIBLE);

            singleOrMulti = JSONObject.parseObject(answerList.get(position).getAnswer(), Answer.class).getBlank();
            if (TextUtils.isEmpty(singleOrMulti)){
                singleOrMulti="";
            }

        }
        answerList.get(position).getPracticeType();
        if (answerList.get(position).getPracticeType() == StudyfunInClassPracticeMessageProto.PracticeType.PRACTICETYPE_SINGLEORMULTI){
            holder.single_or_multi_view.setAnswers(singleOrMulti);
            // Each letter found anywhere in the string selects its option. For example, "BD"
            // selects B and D and leaves A, C and E as they were. There is no deselect step.
            // Because getItemViewType returns the position, a holder is only ever reused for the
            // same position.
            if (singleOrMulti.contains("A")){
                holder.tv_a.setSelected(true);
                holder.tv_a.setTextColor(Color.WHITE);
            }
            if (singleOrMulti.contains("B")){
                holder.tv_b.setSelected(true);
                holder.tv_b.setTextColor(Color.WHITE);
            }
            if (singleOrMulti.contains("C")){
                holder.tv_c.setSelected(true);
                holder.tv_c.setTextColor(Color.WHITE);
            }
            if (singleOrMulti.contains("D")){
                holder.tv_d.setSelected(true);
                holder.tv_d.setTextColor(Color.WHITE);
            }
            if (singleOrMulti.contains("E")){
                holder.tv_e.setSelected(true);
                holder.tv_e.setTextColor(Color.WHITE);
            }
        }else{
            holder.fill_blank_view.setAnswers(singleOrMulti);
            // The buffer is refilled with spaces before copying, so a shorter answer does not show
            // letters left over from an earlier bind.
            for (int i = 0; i < blankChars.length; i++) {
                blankChars[i]=' ';
            }
            // Letters are copied in order into slots 0 to 4. For example, "AC" shows "A" and "C"
            // in the first two boxes and spaces in the other three.
            for (int i = 0; i < singleOrMulti.length(); i++) {
                blankChars[i]=singleOrMulti.charAt(i);
            }

            if (singleOrMulti.length()==0){
                blankChars[0] = ' ';
                blankChars[1] = ' ';
                blankChars[2] = ' ';
                blankChars[3] = ' ';
                blankChars[4] = ' ';
            }

            holder.tv_show_a.setText(""+blankChars[0]+"");
            holder.tv_show_b.setText(""+blankChars[1]+"");
            holder.tv_show_c.setText(""+blankChars[2]+"");
            holder.tv_show_d.setText(""+blankChars[3]+"");
            holder.tv_show_e.setText(""+blankChars[4]+"");


        }


        // Listeners are set again on every bind and capture this bind's position. Changing the
        // type swaps which panel is visible and changes only the practice type; the answer JSON is
        // left alone, so the single and blank values both survive a switch back and forth.
        holder.questionTypeView.setOnSelectedQuestionTypeListener(new QuestionTypeView.OnSelectedQuestionTypeListener() {
            @Override
            public void selectedQuestionType(StudyfunInClassPracticeMessageProto.PracticeType practiceType) {
                StudyfunInClassPracticeMessageProto.OnePracticeAnswer build = answerList.get(position).toBuilder().setPracticeType(practiceType).build();
                if (practiceType == StudyfunInClassPracticeMessageProto.PracticeType.PRACTICETYPE_SINGLEORMULTI) {
                    holder.single_or_multi_view.setVisibility(View.VISIBLE);
                    holder.fill_blank_view.setVisibility(View.GONE);
                } else {
                    holder.single_or_multi_view.setVisibility(View.GONE);
                    holder.fill_blank_view.setVisibility(View.VISIBLE);
                }
                answerList.set(position,build);
                // The listener is used without a null check, so setOnAnsweredListener must be
                // called before the user can interact with a row.
                onAnsweredListener.onQuestionTypeView(answerList);
            }
        });
        holder.single_or_multi_view.setOnSelectedSingleOrMultiListener(new SingleOrMultiView.OnSelectedSingleOrMultiListener() {
            @Override
            public void onSelectedABCDE(String ansewers) {
                // Only the single field is replaced, so the blank value stays in the JSON.
                StudyfunInClassPracticeMessageProto.OnePracticeAnswer onePracticeAnswer = answerList.get(position);
                Answer answer = JSONObject.parseObject(onePracticeAnswer.getAnswer(), Answer.class);

                // If the stored answer does not parse to an Answer, the entry is written back
                // unchanged, and the listener is still notified.
                if (answer!=null) {
                    answer.setSingle(ansewers);
                    onePracticeAnswer=onePracticeAnswer.toBuilder().setAnswer(JSONObject.toJSONString(answer)).build();
                }

                answerList.set(position,onePracticeAnswer);

                onAnsweredListener.onSingleOrMulti(answerList);
            }
        });

        holder.fill_blank_view.setOnSelectedFillBlankListener(new FillBlankiView.OnSelectedFillBlankListener() {
            @Override
            public void onSelectedABCDE(String ansewers) {

                // Mirrors the choice handler, but updates only the blank field.
                StudyfunInClassPracticeMessageProto.OnePracticeAnswer onePracticeAnswer = answerList.get(position);
                Answer answer = JSONObject.parseObject(onePracticeAnswer.getAnswer(), Answer.class);

                if (answer!=null) {
                    answer.setBlank(ansewers);
                    onePracticeAnswer=onePracticeAnswer.toBuilder().setAnswer(JSONObject.toJSONString(answer)).build();
                }

                answerList.set(position,onePracticeAnswer);

                onAnsweredListener.onFillInBlank(answerList);

            }
        });


    }

    @Override
    public int getItemCount() {
        return answerList.size();
    }

    /**
     * Each position gets its own view type. This keeps RecyclerView from handing one position's
     * holder to a different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void setOnAnsweredListener(OnAnsweredListener onAnsweredListener) {
        this.onAnsweredListener = onAnsweredListener;
    }

    /**
     * Each callback receives the whole updated list rather than only the changed entry, so the
     * receiver can take it as the current set of answers.
     */
    public interface OnAnsweredListener {
        void onQuestionTypeView(List<StudyfunInClassPracticeMessageProto.OnePracticeAnswer> answers);
        void onSingleOrMulti(List<StudyfunInClassPracticeMessageProto.OnePracticeAnswer> answers);
        void onFillInBlank(List<StudyfunInClassPracticeMessageProto.OnePracticeAnswer> answers);

    }

    /**
     * Caches the row's views once per holder. The type buttons and letter views are looked up
     * inside their custom parent views rather than directly in the whole row.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_set_answer_item;
        TextView tv_answer_index;//试题index
        Button btn_single_or_multi;//单选多选
        Button btn_fill_in_blank;//ABCDE填空
        TextView tv_a;
        TextView tv_b;
        TextView tv_c;
        TextView tv_d;
        TextView tv_e;
        TextView tv_show_a;
        TextView tv_show_b;
        TextView tv_show_c;
        TextView tv_show_d;
        TextView tv_show_e;

        QuestionTypeView questionTypeView;
        SingleOrMultiView single_or_multi_view;
        FillBlankiView fill_blank_view;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_set_answer_item=(LinearLayout)itemView.findViewById(R.id.ll_set_answer_item);
            tv_answer_index = (TextView) itemView.findViewById(R.id.tv_answer_index);
            questionTypeView = (QuestionTypeView) itemView.findViewById(R.id.question_type_view);
            // These buttons belong to QuestionTypeView. The adapter sets their selected state and
            // text colour directly so that they match the tab it has chosen.
            btn_single_or_multi = (Button) questionTypeView.findViewById(R.id.btn_single_or_multi);
            btn_fill_in_blank = (Button) questionTypeView.findViewById(R.id.btn_fill_in_blank);
            single_or_multi_view = (SingleOrMultiView) itemView.findViewById(R.id.single_or_multi_view);
            // These option views are styled during binding to show the stored choice letters.
            tv_a = (TextView) single_or_multi_view.findViewById(R.id.tv_a);
            tv_b = (TextView) single_or_multi_view.findViewById(R.id.tv_b);
            tv_c= (TextView) single_or_multi_view.findViewById(R.id.tv_c);
            tv_d = (TextView) single_or_multi_view.findViewById(R.id.tv_d);
            tv_e = (TextView) single_or_multi_view.findViewById(R.id.tv_e);
            fill_blank_view = (FillBlankiView) itemView.findViewById(R.id.fill_blank_view);
            // These five boxes show the fill-in letters in slots A to E, one character each.
            tv_show_a = (TextView) fill_blank_view.findViewById(R.id.tv_show_a);
            tv_show_b = (TextView) fill_blank_view.findViewById(R.id.tv_show_b);
            tv_show_c = (TextView) fill_blank_view.findViewById(R.id.tv_show_c);
            tv_show_d = (TextView) fill_blank_view.findViewById(R.id.tv_show_d);
            tv_show_e = (TextView) fill_blank_view.findViewById(R.id.tv_show_e);



        }
    }









}
