/*
 * Shows a completion dialog whose texts come from WZApplication.photographerInfo; its one button
 * tells the caller's listener and then closes the dialog. onCreate inflates the layout, runs
 * ResolutionSet over its root, and initLayout then fills in the texts and wires the button to
 * onClick.
 */
package com.solrovia.mixstudio.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.utils.ResolutionSet;

public class MoodboardOrderCompleteDlg extends BaseDialog implements View.OnClickListener
{

	public MoodboardOrderCompleteDlg(Context context, OnOrderCompleteListener orderCompleteListener)
	{
		super(context);

		this.listener = orderCompleteListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Both branches load the same layout, so the language check does not change what is shown.
		if (WZApplication.photographerInfo.isEnglishVersion())
			setContentView(R.layout.dlg_complete_order);
		else
			setContentView(R.layout.dlg_complete_order);

		View root = findViewById(R.id.rootView);
		ResolutionSet._instance.iterateChild(root);

		initLayout();
	}

	public void initLayout()
	{
		mBtnOk = (Button) findViewById(R.id.button_ok);
		mBtnOk.setText(WZApplication.photographerInfo.txtBackToGallery);

		((TextView) findViewById(R.id.tv_congratulation)).setText(WZApplication.photographerInfo.txtExcellent);

		((TextView) findViewById(R.id.tv_order_completed)).setText(WZApplication.photographerInfo.txtMoodboardTXT);

		mBtnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Clicks are matched by view identity against the stored button, so only that button
		// triggers onApply.
		if (v == mBtnOk)
		{
			onApply();
		}
	}

	private Button mBtnOk;

	private OnOrderCompleteListener listener;

	public void onApply()
	{
		listener.onSuccess();

		dismiss();
	}

	public interface OnOrderCompleteListener
	{
		void onSuccess();
	}
}
