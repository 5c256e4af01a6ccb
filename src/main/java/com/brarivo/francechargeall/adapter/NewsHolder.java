/*
 * Binds one news article to its row. The constructor looks up the five views once, and each setter
 * fills one of them. setImage hands the picture to Picasso, which loads it asynchronously.
 * setClickNavigation ties the row to one NewsModel, so whoever binds a reused holder must call it
 * again for the new article.
 */
package com.brarivo.francechargeall.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivo.francechargeall.R;
import com.brarivo.francechargeall.provider.NewsModel;
import com.brarivo.francechargeall.ui.NewsDetailActivity;
import com.squareup.picasso.Picasso;

/**
 * One row of the news list; FirebaseRecyclerAdapter builds it from row_news.
 */
public class NewsHolder extends RecyclerView.ViewHolder {
    /**
     * Looked up once per holder, so rebinding a recycled row only resets the text and the image.
     */
    private TextView tvDate;
    private TextView tvTitle;
    private TextView tvSource;
    private TextView tvDesc;
    private ImageView ivImage;

    public NewsHolder(View itemView) {
        super(itemView);
        tvDate = (TextView) itemView.findViewById(R.id.newsDate);
        tvTitle = (TextView) itemView.findViewById(R.id.newsTitle);
        tvSource = (TextView) itemView.findViewById(R.id.newsSource);
        tvDesc = (TextView) itemView.findViewById(R.id.newsDesc);
        ivImage = (ImageView) itemView.findViewById(R.id.newsImage);
    }

    public void setDate(String date) {
        tvDate.setText(date);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setSource(String source) {
        tvSource.setText(source);
    }

    public void setDesc(String desc) {
        tvDesc.setText(desc);
    }

    public void setImage(String image) {
        // The same empty_photo drawable shows while loading and when loading fails, so the row
        // never keeps the picture of the article it showed before.
        Picasso.with(itemView.getContext()).load(image).error(R.drawable.empty_photo).placeholder(R.drawable.empty_photo).into(ivImage);
    }

    /**
     * A tap on the row opens the article, with the image as shared element.
     */
    public void setClickNavigation(final Activity activity, final NewsModel news) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsDetailActivity.launch(activity, news, ivImage);
            }
        });
    }
}
