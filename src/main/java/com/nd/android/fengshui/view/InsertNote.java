/*
 * Activity for writing a calculation note of at most 1000 characters. On start it loads the note
 * and an action tag from the shared ProfessInfo singleton into the edit field. The title's left
 * button hides the keyboard, stores the text back into ProfessInfo and, when the tag is "fspp",
 * also writes it to the database keyed by the result's calDate. It then returns the text to the
 * caller under NOTE_DATA and finishes.
 */
package com.nd.android.fengshui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.business.MainPro;
import com.nd.android.fengshui.entity.ProfessInfo;

public class InsertNote extends AbsActivity implements View.OnClickListener
{
	String actionTag = "";
	private TextView mTxtTitle, mTxtLeft;
	private EditText mEditNote;
	private static final int NOTE_MAX_LENGTH = 1000;
	ProfessInfo professInfo;
	/**
	 * Extra key under which the note text is returned in the result intent.
	 */
	public static String NOTE_DATA = "note_data";
	String notestr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.insert_note);

		// Values read from saved state here are replaced later in onCreate by reads from the
		// singleton.
		if (savedInstanceState != null)
		{
			professInfo = (ProfessInfo) savedInstanceState.getSerializable("professInfo");
			notestr = professInfo.getNotes();
			actionTag = professInfo.getActionTag();
		}
		professInfo = ProfessInfo.getInstance();
		mTxtTitle = (TextView) findViewById(R.id.txt_tab_title);
		mTxtTitle.setText("添加测算笔记");
		mTxtLeft = (TextView) findViewById(R.id.btn_title_left);
		mTxtLeft.setText("保存并返回");
		mTxtLeft.setOnClickListener(this);
		mEditNote = (EditText) findViewById(R.id.edit_note);
		mEditNote.setHint("输入内容不得超过1000个字");
		// This is the same limit as the hint, so the two must change together.
		mEditNote.setFilters(new InputFilter[] { new InputFilter.LengthFilter(NOTE_MAX_LENGTH) });
		notestr = professInfo.getNotes();
		Log.i("InsertNote", "notestr:" + notestr);
		// A null or empty note leaves the field blank so the hint stays visible.
		if (notestr != null && !"".equals(notestr))
		{
			mEditNote.setText(notestr);
		}

		actionTag = professInfo.getActionTag();
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_title_left)
		{
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					mEditNote.getWindowToken(), 0); // 关闭输入法
			// This intent only carries the result data for setResult; it is not started here.
			Intent data = new Intent(this, HosterTabInfo.class);
			String str = mEditNote.getText().toString();
			professInfo.setNotes(str);
			// Only the "fspp" tag also persists the note; the null check comes first because
			// equals is called on actionTag.
			if (actionTag != null && !"".equals(actionTag) && actionTag.equals("fspp"))
			{
				// The database is opened before the update that uses it.
				MainPro.getInstance().openDB(this, "");
				MainPro.getInstance().UpdateNotes(str, professInfo.getResult().calDate);
			}
			data.putExtra(NOTE_DATA, str);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
