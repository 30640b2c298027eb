/*
 * One recommendation row that shows a match model's content text, falling back to the
 * no_recommend_str message when the content is empty.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.models.bean.MatchInfosModel;
import com.ralveren.sl.utils.Log;

public class RecommendListItemView extends LinearLayout {
    private TextView txttext;
    private static final String TAG = RecommendListItemView.class.getSimpleName();

    public RecommendListItemView(Context context) {
        super(context);
        init(context);
    }

    public RecommendListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.recommend_list_item_view, this, true);

        txttext = (TextView) findViewById(R.id.txttext);
    }

    /**
     * A null model does nothing and leaves the previous text in place. Each call logs the type,
     * weight and content at error level.
     */
    public void setData(MatchInfosModel model) {
        if (model != null) {
            Log.e(TAG, "setData,type="+model.type+",weight="+model.weight+",content="+model.content);
            if (TextUtils.isEmpty(model.content)) {
                // The fallback is written into the model itself, so its content field is no longer
                // empty for any later reader.
                model.content = getResources().getString(R.string.no_recommend_str);
            }

            txttext.setText(model.content);
        }
    }
}
