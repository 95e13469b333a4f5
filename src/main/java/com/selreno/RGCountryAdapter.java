/*
 * Adapts a list of RGCountryActivity items for a spinner: the closed spinner shows only each
 * item's flag, while the dropdown rows show the name, the code text and the flag. Both Roboto
 * faces are loaded from assets once in the constructor and applied only when a dropdown row is
 * first inflated. Items come from the ArrayAdapter's own list, which callers fill.
 */
package com.selreno;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class RGCountryAdapter extends ArrayAdapter<RGCountryActivity> {
	private LayoutInflater mLayoutInflater;
	private Typeface robotoMedium = null;
	private Typeface robotoRegular = null;  

	public RGCountryAdapter(Context context) {
		// Resource id 0 is passed because both view methods inflate their own layouts.
		super(context, 0);
		mLayoutInflater = LayoutInflater.from(context);
		robotoMedium = Typeface.createFromAsset(context.getAssets(),"roboto_medium.ttf");
		robotoRegular = Typeface.createFromAsset(context.getAssets(),"roboto_regular.ttf");
	}

	 
    @Override
    public View getDropDownView(int position, View view, @NonNull ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Recycled dropdown rows get their holder back from the tag, so the view lookups and font
        // settings run once per row view.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.country_code_spinner, parent,false);
            // buildViewHolder
            viewHolder = new ViewHolder();
            viewHolder.mImageView = view.findViewById(R.id.ivCountry);
            viewHolder.mNameView = view.findViewById(R.id.country_name);
            viewHolder.mCodeView = view.findViewById(R.id.country_code);
            viewHolder.mNameView.setTypeface(robotoMedium);
            viewHolder.mCodeView.setTypeface(robotoRegular);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        RGCountryActivity mCountryActivity = getItem(position);
        // A null item leaves a recycled row showing the values of the item it last displayed.
        if (mCountryActivity != null) {
            viewHolder.mNameView.setText(mCountryActivity.getName());
            viewHolder.mCodeView.setText(mCountryActivity.getCountryCodeStr());
            viewHolder.mImageView.setImageResource(mCountryActivity.getResId());
        }
        return view;
    }
    
    @SuppressLint("InflateParams")
	@NonNull
	@Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
    	View mView;
        RGCountryActivity mCountryActivity = getItem(position);
        if (view == null) {
            // Inflated without a parent, which is why the lint warning is suppressed.
            mView = mLayoutInflater.inflate(R.layout.item_country, null);
        }else {
        	mView = view;
        }
        
        // With no holder here, the image view is looked up again on every call.
        ImageView imageView = mView.findViewById(R.id.image);
        if (mCountryActivity != null) {
            imageView.setImageResource(mCountryActivity.getResId());
        }
        return mView;
    }


    private static class ViewHolder {
        public TextView mNameView;
        public TextView mCodeView;
        public ImageView mImageView;
    }
}
