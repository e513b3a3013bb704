/*
 * Adapts a list of Question objects for a spinner. Each question's key becomes a localized prompt
 * from string resources, and any key the adapter does not know falls back to the question's own
 * name.
 */
package com.zendavel.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendavel.mobile.models.Question;
import com.zendavel.mobile.mycontacts.R;

import java.util.ArrayList;

public class QuestionSpinnerAdapter extends BaseAdapter {
    private ArrayList<Question> questions;
    private Context context;

    public QuestionSpinnerAdapter(ArrayList<Question> questions, Context context) {
        this.questions = questions;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView expect it non-null.
        if(questions!=null)
            return questions.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int i) {
        return questions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // inflate the layout for each list row
        convertView = LayoutInflater.from(context).inflate(R.layout.spinner_question_list_item_row, null);
        // The key must be non-null, because equals is called on it.
        String key = questions.get(i).getKey();

        // Eight keys are matched exactly, case included; e.g. "SECURITY_Q_SPOUSE" shows
        // str_question_partner, while "SECURITY_Q_spouse" or any new key falls through to getName.
        if(key.equals("SECURITY_Q_PET_NAME")){
            ((TextView)convertView.findViewById(R.id.question_title)).setText(context.getString(R.string.str_question_pet_name));
        }
        else if(key.equals("SECURITY_Q_FAVORITE_COLOR")){
            ((TextView)convertView.findViewById(R.id.question_title)).setText(context.getString(R.string.str_question_color));
        }
        else if(key.equals("SECURITY_Q_NICK_NAME")){
            ((TextView)convertView.findViewById(R.id.question_title)).setText(context.getString(R.string.str_question_nickname));
        }
        else if(key.equals("SECURITY_Q_SPOUSE")){
            ((TextView)convertView.findViewById(R.id.question_title)).setText(context.getString(R.string.str_question_partner));
        }
        else if(key.equals("SECURITY_Q_CHILDHOOD_FRIEND")){
            ((TextView)convertView.findViewById(R.id.question_title)).setText(context.getString(R.string.str_question_friend));
        }
        else if(key.equals("SECURITY_Q_FIRST_JOB")){
            ((TextView)convertView.findViewById(R.id.question_title)).setText(context.getString(R.string.str_question_job));
        }
        else if(key.equals("SECURITY_Q_BORN")){
            ((TextView)convertView.findViewById(R.id.question_title)).setText(context.getString(R.string.str_question_born));
        }
        else if(key.equals("SECURITY_Q_FIRST_SCHOOL")){
            ((TextView)convertView.findViewById(R.id.question_title)).setText(context.getString(R.string.str_question_school));
        }
        else
            ((TextView)convertView.findViewById(R.id.question_title)).setText(questions.get(i).getName());

        return convertView;
    }
}
