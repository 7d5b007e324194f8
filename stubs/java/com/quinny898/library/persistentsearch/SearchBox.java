/*
 * Stand-in for com.quinny898.library.persistentsearch.SearchBox (persistent search library).
 * That library is not served by any repository this build can reach, so this small replacement
 * was written from the app's calls (DashBoardActivity): a logo line that opens a search field,
 * a clear control, a loading spinner and a list of the suggestions added, all reporting to the
 * SearchListener. getSearchField() hands out the text field, and the suggestions are clickable
 * TextView children of getResultsView().
 */
package com.quinny898.library.persistentsearch;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Unlike the library's SearchBox, this stub has no menu or microphone button and no open or close
 * animation; opening and closing only switch the visibility of its child views.
 */
public class SearchBox extends LinearLayout {

    public interface SearchListener {
        void onSearchOpened();

        void onSearchTermChanged(String term);

        void onSearch(String searchTerm);

        void onSearchCleared();

        void onSearchClosed();

        void onResultClick(SearchResult result);
    }

    private final TextView mLogo;
    private final EditText mSearchField;
    private final ProgressBar mLoading;
    private final TextView mClear;
    private final LinearLayout mResults;
    private SearchListener mListener;
    private boolean mOpen;
    private boolean mSettingText;

    public SearchBox(Context context) {
        this(context, null);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = dp(8);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mLogo = new TextView(context);
        mLogo.setTextColor(Color.DKGRAY);
        mLogo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mLogo.setPadding(0, pad, 0, pad);
        bar.addView(mLogo, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mSearchField = new EditText(context);
        mSearchField.setSingleLine(true);
        mSearchField.setTextColor(Color.BLACK);
        mSearchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchField.setVisibility(GONE);
        bar.addView(mSearchField, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mLoading = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mLoading.setVisibility(GONE);
        bar.addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mClear = new TextView(context);
        mClear.setText("\u2715");
        mClear.setTextColor(Color.DKGRAY);
        mClear.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mClear.setPadding(pad, pad, pad, pad);
        mClear.setVisibility(GONE);
        bar.addView(mClear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mResults = new LinearLayout(context);
        mResults.setOrientation(VERTICAL);
        mResults.setVisibility(GONE);
        addView(mResults, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        OnClickListener open = new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        };
        mLogo.setOnClickListener(open);
        setOnClickListener(open);
        mSearchField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    openSearch();
                }
            }
        });
        mSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mSettingText) {
                    return;
                }
                openSearch();
                showResults(s.length() > 0);
                if (mListener != null) {
                    mListener.onSearchTermChanged(s.toString());
                }
            }
        });
        mSearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                    showResults(false);
                    hideKeyboard();
                    if (mListener != null) {
                        mListener.onSearch(mSearchField.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        mClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With text in the field the control clears it; on an empty field it closes.
                if (mSearchField.getText().length() > 0) {
                    setFieldText("");
                    showResults(false);
                    if (mListener != null) {
                        mListener.onSearchCleared();
                    }
                } else {
                    closeSearch();
                }
            }
        });
    }

    public void setHint(String hint) {
        mSearchField.setHint(hint);
    }

    public void setLogoText(String text) {
        mLogo.setText(text);
    }

    public void setSearchListener(SearchListener listener) {
        mListener = listener;
    }

    public void clearSearchable() {
        mResults.removeAllViews();
    }

    public void addSearchable(final SearchResult result) {
        TextView row = new TextView(getContext());
        row.setText(result.title);
        row.setTextColor(Color.BLACK);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setCompoundDrawablesWithIntrinsicBounds(result.icon, null, null, null);
        row.setPadding(dp(16), dp(12), dp(16), dp(12));
        row.setClickable(true);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFieldText(result.title);
                showResults(false);
                hideKeyboard();
                if (mListener != null) {
                    mListener.onResultClick(result);
                }
            }
        });
        mResults.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void showLoading(boolean show) {
        mLoading.setVisibility(show ? VISIBLE : GONE);
    }

    public EditText getSearchField() {
        return mSearchField;
    }

    public LinearLayout getResultsView() {
        return mResults;
    }

    private void openSearch() {
        if (mOpen) {
            return;
        }
        mOpen = true;
        mLogo.setVisibility(GONE);
        mSearchField.setVisibility(VISIBLE);
        mClear.setVisibility(VISIBLE);
        mSearchField.requestFocus();
        showResults(mSearchField.getText().length() > 0);
        if (mListener != null) {
            mListener.onSearchOpened();
        }
    }

    private void closeSearch() {
        if (!mOpen) {
            return;
        }
        mOpen = false;
        hideKeyboard();
        showResults(false);
        mSearchField.clearFocus();
        mSearchField.setVisibility(GONE);
        mClear.setVisibility(GONE);
        mLogo.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onSearchClosed();
        }
    }

    private void showResults(boolean show) {
        mResults.setVisibility(show ? VISIBLE : GONE);
    }

    private void setFieldText(String text) {
        mSettingText = true;
        mSearchField.setText(text);
        mSearchField.setSelection(text.length());
        mSettingText = false;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mSearchField.getWindowToken(), 0);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
