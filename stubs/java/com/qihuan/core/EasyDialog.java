/*
 * Stand-in for the EasyDialog of the com.qihuan.core dialog library, which no registry serves: only the
 * members the app calls. It is the served afollestad MaterialDialog (0.9.6) under the names the app
 * uses; the Builder hands each call on to a MaterialDialog.Builder. Item lists (items or a ListAdapter)
 * are shown in a ListView as the dialog's custom view, since MaterialDialog 0.9 takes neither a
 * ListAdapter nor an item height or divider height.
 */
package com.qihuan.core;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.EnumMap;
import java.util.Map;

public class EasyDialog extends MaterialDialog {

    public interface SingleButtonCallback {
        void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which);
    }

    public interface ListCallback<T> {
        void onItemClick(@NonNull EasyDialog dialog, @NonNull View itemView, int position, @NonNull T item);
    }

    private Map<EasyButton.EasyButtonType, EasyButton> mButtons;

    protected EasyDialog(MaterialDialog.Builder builder) {
        super(builder);
    }

    /**
     * The action button of the given type (built with the dialog, so available before show()).
     */
    public EasyButton getButton(EasyButton.EasyButtonType type) {
        if (mButtons == null) {
            mButtons = new EnumMap<>(EasyButton.EasyButtonType.class);
        }
        EasyButton button = mButtons.get(type);
        if (button == null) {
            button = new EasyButton(getActionButton(toAction(type)));
            mButtons.put(type, button);
        }
        return button;
    }

    private static DialogAction toAction(EasyButton.EasyButtonType type) {
        switch (type) {
            case PositiveBtn:
                return DialogAction.POSITIVE;
            case NeutralBtn:
                return DialogAction.NEUTRAL;
            default:
                return DialogAction.NEGATIVE;
        }
    }

    private static EasyButton.EasyButtonType toType(DialogAction action) {
        switch (action) {
            case POSITIVE:
                return EasyButton.EasyButtonType.PositiveBtn;
            case NEUTRAL:
                return EasyButton.EasyButtonType.NeutralBtn;
            default:
                return EasyButton.EasyButtonType.NegativeBtn;
        }
    }

    public static class Builder {

        private final Context mContext;
        private final MaterialDialog.Builder mBuilder;
        private CharSequence[] mItems;
        private ListAdapter mListAdapter;
        private ListCallback mListCallback;
        private int mItemsHeight = -1;
        private int mDividerHeight = -1;
        private boolean mAutoDismiss = true;

        public Builder(@NonNull Context context) {
            mContext = context;
            mBuilder = new MaterialDialog.Builder(context);
        }

        public Builder title(@NonNull CharSequence title) {
            mBuilder.title(title);
            return this;
        }

        public Builder content(@NonNull CharSequence content) {
            mBuilder.content(content);
            return this;
        }

        public Builder content(int contentRes) {
            mBuilder.content(contentRes);
            return this;
        }

        public Builder positiveText(@NonNull CharSequence text) {
            mBuilder.positiveText(text);
            return this;
        }

        public Builder positiveText(int textRes) {
            mBuilder.positiveText(textRes);
            return this;
        }

        public Builder negativeText(@NonNull CharSequence text) {
            mBuilder.negativeText(text);
            return this;
        }

        public Builder negativeText(int textRes) {
            mBuilder.negativeText(textRes);
            return this;
        }

        public Builder neutralText(@NonNull CharSequence text) {
            mBuilder.neutralText(text);
            return this;
        }

        public Builder onPositive(@NonNull SingleButtonCallback callback) {
            mBuilder.onPositive(wrap(callback));
            return this;
        }

        public Builder onNegative(@NonNull SingleButtonCallback callback) {
            mBuilder.onNegative(wrap(callback));
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            mBuilder.cancelable(cancelable);
            return this;
        }

        public Builder autoDismiss(boolean dismiss) {
            mAutoDismiss = dismiss;
            mBuilder.autoDismiss(dismiss);
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            mBuilder.customView(layoutRes, wrapInScrollView);
            return this;
        }

        public Builder dismissListener(@NonNull DialogInterface.OnDismissListener listener) {
            mBuilder.dismissListener(listener);
            return this;
        }

        /**
         * Rows from the adapter; a click calls back with adapter.getItem(position).
         */
        public Builder adapter(@NonNull ListAdapter adapter, ListCallback callback) {
            mItems = null;
            mListAdapter = adapter;
            mListCallback = callback;
            return this;
        }

        /**
         * One text row per item (spans kept); a click calls back with the item itself.
         */
        public Builder items(@NonNull CharSequence... items) {
            mListAdapter = null;
            mItems = items;
            return this;
        }

        public Builder itemsCallback(@NonNull ListCallback callback) {
            mListCallback = callback;
            return this;
        }

        /** Height of each item row, in pixels. */
        public Builder itemsHeight(int height) {
            mItemsHeight = height;
            return this;
        }

        /** Height of the divider between list rows, in pixels. */
        public Builder dividerHeight(int height) {
            mDividerHeight = height;
            return this;
        }

        public EasyDialog build() {
            ListView listView = null;
            ListAdapter adapter = mListAdapter;
            if (adapter == null && mItems != null) {
                adapter = new ArrayAdapter<CharSequence>(mContext, android.R.layout.simple_list_item_1, mItems) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView row = (TextView) super.getView(position, convertView, parent);
                        if (mItemsHeight > 0) {
                            row.setHeight(mItemsHeight);
                        }
                        return row;
                    }
                };
            }
            if (adapter != null) {
                listView = new ListView(mContext);
                listView.setAdapter(adapter);
                if (mDividerHeight >= 0) {
                    listView.setDividerHeight(mDividerHeight);
                }
                mBuilder.customView(listView, false);
            }
            final EasyDialog dialog = new EasyDialog(mBuilder);
            if (listView != null) {
                final ListCallback callback = mListCallback;
                final boolean autoDismiss = mAutoDismiss;
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (callback != null) {
                            callback.onItemClick(dialog, view, position, parent.getItemAtPosition(position));
                        }
                        if (autoDismiss) {
                            dialog.dismiss();
                        }
                    }
                });
            }
            return dialog;
        }

        public EasyDialog show() {
            EasyDialog dialog = build();
            dialog.show();
            return dialog;
        }

        private static MaterialDialog.SingleButtonCallback wrap(final SingleButtonCallback callback) {
            return new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    callback.onClick((EasyDialog) dialog, toType(which));
                }
            };
        }
    }
}
