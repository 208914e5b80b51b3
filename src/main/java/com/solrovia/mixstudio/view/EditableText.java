/*
 * Input row made from an inflated layout: an EditText, a left icon that focuses it, and a content
 * area whose tap re-enables it. XML attributes can preset text, hint and numeric input. Callers
 * turn editing on and off through setEnableText or switchEditTextMode, which keep separate flags.
 */
package com.solrovia.mixstudio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrovia.mixstudio.R;

public class EditableText extends RelativeLayout {

    EditText edtText;
    ImageView ivLeft;
    LinearLayout lvContent;

    /**
     * Changed only by switchEditTextMode; because it starts true, the first switch disables the
     * field.
     */
    boolean isEditMode = true;
    /**
     * Set by setEnableText; when false, tapping the content area no longer re-enables the field.
     */
    boolean mEnableText = true;

    /**
     * Built from code, so there are no XML attributes to read.
     */
    public EditableText(Context context) {
        super(context);
        initWithContext(context);
    }

    public EditableText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
        initWithAttributes(attrs);
    }

    public EditableText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWithContext(context);
        initWithAttributes(attrs);
    }

    public EditableText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWithContext(context);
        initWithAttributes(attrs);
    }

    private void initWithContext(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_edit_with_plus, this);
        // In the layout editor preview, the child lookups and listeners are skipped and the fields
        // stay null; initWithAttributes returns early in the same case.
        if (isInEditMode()) {
            return;
        }

        ivLeft = findViewById(R.id.iv_edit);
        ivLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFocusText();
            }
        });

        edtText = findViewById(R.id.tv_text);
        lvContent = findViewById(R.id.lv_content);
        lvContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnableText) edtText.setEnabled(true);
            }
        });
    }

    private void initWithAttributes(AttributeSet attributeSet) {
        if (isInEditMode()) {
            return;
        }
        // A missing text or hint attribute yields null from getString.
        TypedArray attributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.com_solrovia_mixstudio_view_EditableText, 0, 0);
        edtText.setText(attributes.getString(R.styleable.com_solrovia_mixstudio_view_EditableText_text));
        edtText.setHint(attributes.getString(R.styleable.com_solrovia_mixstudio_view_EditableText_hint));
        // Numeric input is applied only when the attribute is true; otherwise the layout's own
        // input type stays.
        if (attributes.getBoolean(R.styleable.com_solrovia_mixstudio_view_EditableText_numeric, false)) {
            edtText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        attributes.recycle();
    }

    public void setText(CharSequence text) {
        edtText.setText(text);
    }

    /**
     * Flips isEditMode instead of reading the field's current state, so an earlier setEnableText
     * call does not change which way it goes.
     */
    public void switchEditTextMode() {
        isEditMode = !isEditMode;
        edtText.setEnabled(isEditMode);
    }

    public void setFocusText() {
        edtText.requestFocus();
    }

    public void setHintText(CharSequence hint) {
        edtText.setHint(hint);
    }

    public String getText() {
        return edtText.getText().toString();
    }

    public void setEnableText(boolean bEnable) {
        edtText.setEnabled(bEnable);
        mEnableText = bEnable;
    }
}
