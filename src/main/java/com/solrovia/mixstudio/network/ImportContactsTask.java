/*
 * Loads the device's contacts off the main thread through GlobalFunc.getContacts and hands the
 * list to a listener, optionally behind a loading dialog. No request is sent. doInBackground
 * returns null, and the list travels through the mContacts field, which onPostExecute reads after
 * the background step.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.dialog.LoadingDialog;
import com.solrovia.mixstudio.entity.ContactInfo;
import com.solrovia.mixstudio.utils.GlobalFunc;

import java.util.ArrayList;

import org.json.JSONObject;

public class ImportContactsTask extends BaseNetTask {
	OnImportContactsListner listener = null;
	ArrayList<ContactInfo> mContacts = null;
	LoadingDialog dlgLoading = null;
	WZApplication application = null;
	
	public ImportContactsTask(Context context, boolean isShowProgress, OnImportContactsListner listener) {
		super(context);
		this.listener = listener;
		bShowDlg = isShowProgress;
		application = (WZApplication) context.getApplicationContext();
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		if (bShowDlg) {
			dlgLoading = new LoadingDialog(mContext);
			dlgLoading.show();
		}
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(Boolean... params) {
		mContacts = GlobalFunc.getContacts(mContext);
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {

		// The dialog is non-null only if bShowDlg was true when onPreExecute ran.
		if (dlgLoading != null && dlgLoading.isShowing()) {
			dlgLoading.dismiss();
			bShowDlg = false;
			dlgLoading = null;
		}

		if (listener != null)
			listener.onDone(mContacts);

		super.onPostExecute(result);
	}

	public interface OnImportContactsListner {
		public void onDone(ArrayList<ContactInfo> contacts);
	}
}
