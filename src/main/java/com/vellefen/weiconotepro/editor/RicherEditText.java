/*
 * An EditText that holds one block of a rich-text note. Its block kind (RicherType) sets the font
 * size, color, padding and margins, and decides what onDraw paints behind the text: a small dot
 * for list items and a vertical bar for quotes. changeRicherType switches the kind, reloadLiStyle
 * adjusts list padding against the block above, and toDraft saves the block as HTML or plain text
 * according to its kind. Selection changes go to a listener, and paste is sent out as an EventBus
 * PasteEvent. A wrapped input connection turns one-character deletes into DEL key events, and
 * linkClickable follows the presence of MyUrlSpan spans.
 */
package com.vellefen.weiconotepro.editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

import static com.vellefen.weiconotepro.editor.EditorView.EDIT_PADDING_LEFT_RIGHT;
import static com.vellefen.weiconotepro.editor.EditorView.EDIT_PADDING_TOP;

public class RicherEditText extends EditText {

    /**
     * Kinds whose text keeps inline spans and is saved as HTML; isStyleAble and clearStyle test
     * membership in this list.
     */
    private List<RicherType> richerTags = Arrays.asList(
            RicherType.normal,
            RicherType.li,
            RicherType.blockQuote
    );
    /**
     * Current block kind. It starts as normal in init and changes only through changeRicherType.
     */
    private RicherType mType;
    private OnSelectionChangeListener mSelectionChangeListener;
    /**
     * True while the text was last found to hold a MyUrlSpan. enableLinkClick sets it, and only
     * disableLinkClick clears it, after finding no such span.
     */
    private boolean linkClickable;
    private boolean imagePlaceHolder;
    private ShapeDrawable liDrawable;
    private ShapeDrawable blockDrawable;

    /**
     * Quote bar geometry in pixels: 4dp wide, left edge 3dp inside the editor's left padding, top
     * at 0. The bottom is computed on each draw from the view height.
     */
    private int blockWidth;
    private int blockLeft;
    private int blockTop;

    public RicherEditText(Context context) {
        super(context);
        init();
    }

    public RicherEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RicherEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RicherEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setSelectionChangeListener(OnSelectionChangeListener selectionChangeListener) {
        this.mSelectionChangeListener = selectionChangeListener;
    }

    /**
     * The listener may not be set yet, so it is checked for null before forwarding.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (mSelectionChangeListener != null) {
            mSelectionChangeListener.onSelectionChange(RicherEditText.this, selStart, selEnd);
        }
    }

    /**
     * Re-sends the current selection on demand. Requires a listener to have been set first.
     */
    public void fireSelectionChangedEvent() {
        mSelectionChangeListener.onSelectionChange(RicherEditText.this, getSelectionStart(), getSelectionEnd());
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean handled;
        // Paste from the context menu is reported as handled, so the platform never inserts the
        // clipboard text itself.
        if (id == android.R.id.paste) {
            //粘贴交由 PasteEvent 的订阅者处理
            EventBus.getDefault().post(new Events.PasteEvent());
            handled = true;
        } else {
            handled = super.onTextContextMenuItem(id);
        }
        return handled;
    }

    /**
     * Once on, the flag stays on until disableLinkClick finds no MyUrlSpan left.
     */
    public void enableLinkClick() {
        if (!linkClickable) {
            linkClickable = true;
        }
    }

    private void disableLinkClick() {
        //不从false变true
        if (linkClickable) {
            Editable editable = getText();
            MyUrlSpan[] myUrlSpan = editable.getSpans(0, editable.length(), MyUrlSpan.class);
            if (myUrlSpan != null && myUrlSpan.length > 0) {
            } else {
                linkClickable = false;
            }
        }
    }

    /**
     * Brings linkClickable in line with the whole text: any MyUrlSpan sets it, and none clears it.
     * Call this after edits that may add or remove links.
     */
    public void enableLinkIfClickable() {
        Editable editable = getText();
        MyUrlSpan[] myUrlSpan = editable.getSpans(0, editable.length(), MyUrlSpan.class);
        if (myUrlSpan != null && myUrlSpan.length > 0) {
            enableLinkClick();
        } else {
            disableLinkClick();
        }
    }

    public boolean isLinkClickable() {
        return linkClickable;
    }

    /**
     * Shared by all constructors. It creates both marker drawables, positions the list dot, and
     * sets the 18sp size that changeRicherType resets to, plus 1.3x line spacing.
     */
    private void init() {
        mType = RicherType.normal;
        liDrawable = new ShapeDrawable(new OvalShape());
        liDrawable.getPaint().setColor(Color.parseColor("#4c4c4c"));
        calculateLiPoint();
        blockDrawable = new ShapeDrawable(new RectShape());
        blockWidth = Utils.dip2px(4);
        blockLeft = EDIT_PADDING_LEFT_RIGHT + Utils.dip2px(3);
        blockTop = 0;
        blockDrawable.getPaint().setColor(Color.parseColor("#e5e5e5"));
        setTextSize(18);
        setLineSpacing(0, 1.3f);
    }

    /**
     * Places the list dot as a circle of radius 2dp, 20dp from the left, centred 14dp below the
     * top padding. At density 1 with a top padding of 10px, top = 10 + 14 - 2 = 22, giving bounds
     * (20, 22, 24, 26). Must run again after the top padding changes.
     */
    private void calculateLiPoint() {
        int topPadding = getPaddingTop();
        int radius = Utils.dip2px(2);
        int left = Utils.dip2px(20);
        int top = topPadding + Utils.dip2px(14) - radius;
        liDrawable.setBounds(left, top, left + 2 * radius, top + 2 * radius);
    }

    /**
     * Markers are drawn before super.onDraw so the text paints over them. The bar's bottom is the
     * view height minus 8dp, so it grows with the block; the dot keeps the bounds set by
     * calculateLiPoint.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        if (mType == RicherType.li) {
            liDrawable.draw(canvas);
        } else if (mType == RicherType.blockQuote) {
            blockDrawable.setBounds(blockLeft, blockTop,
                    blockLeft + blockWidth, getHeight() - Utils.dip2px(8));
            blockDrawable.draw(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * Wraps the keyboard connection so one-character backspaces arrive as DEL key events.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new DeleteInputConnection(
                super.onCreateInputConnection(outAttrs), true);
    }

    /**
     * Passes every call straight through except deleteSurroundingText(1, 0).
     */
    private class DeleteInputConnection extends InputConnectionWrapper {

        public DeleteInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A single backspace from a soft keyboard is replayed as a DEL down/up pair, so it
            // reaches key handling like a hardware backspace. The up event is sent only if the
            // down event returned true; any other delete goes to the wrapped connection.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    public RicherType getRicherType() {
        return mType;
    }

    public boolean isImagePlaceHolder() {
        return imagePlaceHolder;
    }

    public void setImagePlaceHolder(boolean imagePlaceHolder) {
        this.imagePlaceHolder = imagePlaceHolder;
    }

    /**
     * Acts only when this block is li. It sets a 33dp left padding to clear the dot. The top
     * padding is 5dp when the previous block is also li, so the items sit close together, and the
     * normal top padding otherwise. The dot is then re-placed, since its position depends on the
     * top padding.
     */
    public void reloadLiStyle(boolean preViewIsLi) {
        if (this.isLi()) {
            if (preViewIsLi) {
                setPadding(Utils.dip2px(33), Utils.dip2px(5),
                        EDIT_PADDING_LEFT_RIGHT, 0);
            } else {
                setPadding(Utils.dip2px(33), EDIT_PADDING_TOP,
                        EDIT_PADDING_LEFT_RIGHT, 0);
            }
            calculateLiPoint();
            invalidate();
        }
    }

    public boolean isLi() {
        return this.mType == RicherType.li;
    }


    /**
     * True for normal, li and blockQuote; false for headings, images and rules.
     */
    public boolean isStyleAble() {
        return richerTags.contains(mType);
    }

    /**
     * Resets size, color, margins and typeface to the normal defaults, then applies the overrides
     * for the new kind. A call with the current kind returns at once and leaves text and spans
     * untouched. The view must already have LinearLayout.LayoutParams, or the cast fails.
     */
    public void changeRicherType(RicherType type) {
        if (type == mType) {
            return;
        }
        setTextSize(18);
        setTextColor(getResources().getColor(R.color.font_black));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        switch (type) {
            case normal:
                setPadding(EDIT_PADDING_LEFT_RIGHT, EDIT_PADDING_TOP,
                        EDIT_PADDING_LEFT_RIGHT, 0);
                break;
            case h1:
                // Headings drop inline spans, but only when leaving a styled kind.
                clearStyle();
                setTextSize(22);
                setTextColor(getResources().getColor(R.color.font_title));
                setPadding(EDIT_PADDING_LEFT_RIGHT, EDIT_PADDING_TOP,
                        EDIT_PADDING_LEFT_RIGHT, 0);
                break;
            case h2:
                clearStyle();
                setTextSize(19);
                setTextColor(getResources().getColor(R.color.font_title));
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // h2 uses 3dp less top padding than the other kinds.
                setPadding(EDIT_PADDING_LEFT_RIGHT, EDIT_PADDING_TOP - Utils.dip2px(3),
                        EDIT_PADDING_LEFT_RIGHT, 0);
                break;
            case blockQuote:
                setTextSize(17);
                setTextColor(Color.parseColor("#a6a6a6"));
                // Quotes get a top margin of the top padding plus 8dp and a 40dp left padding that
                // clears the bar. The bar ends 8dp above the bottom, inside the 12dp bottom
                // padding.
                lp.setMargins(0, EDIT_PADDING_TOP + Utils.dip2px(8), 0, 0);
                setPadding(Utils.dip2px(40), Utils.dip2px(6),
                        2 * EDIT_PADDING_LEFT_RIGHT, Utils.dip2px(12));
                break;
            case li:
                // The dot bounds are not recomputed here; reloadLiStyle does that.
                setPadding(Utils.dip2px(33), EDIT_PADDING_TOP,
                        EDIT_PADDING_LEFT_RIGHT, 0);
                break;
        }
        // Assigned after the switch so clearStyle still sees the previous kind.
        this.mType = type;
    }

    /**
     * Strips all spans by replacing the text with its plain string and puts the caret back at the
     * old selection start, skipping this when there is no selection (-1). It runs only for a
     * styled current kind with non-empty text. With no MyUrlSpan left afterwards, disableLinkClick
     * turns link clicking off.
     */
    private void clearStyle() {
        if (richerTags.contains(mType)) {
            if (getText().length() > 0) {
                int selectionStart = getSelectionStart();
                this.setText(getText().toString());
                if (selectionStart > -1) {
                    this.setSelection(selectionStart);
                }
                disableLinkClick();
            }
        }
    }

    /**
     * Always sets the type tag. It then stores HTML from HtmlUtil for styled kinds, a fixed
     * sub-type for hr, and plain text for h1, h2 and img. For example, an li block with bold text
     * gives type "li" and an HTML value.
     */
    public DraftBody toDraft() {
        DraftBody result = new DraftBody();
        result.setType(mType.getTag());
        switch (mType) {
            case normal:
            case blockQuote:
            case li:
                String html = HtmlUtil.toHtml(getText());
                result.setValue(html);
                break;
            case hr:
                result.setSub_type(DraftBody.Hr_type_normal);
                break;
            default:
                result.setValue(getText().toString());
                break;
        }
        return result;
    }


}
