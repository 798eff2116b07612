/*
 * Builds a note editor as a vertical stack of blocks inside a scroll view: rich-text edit fields,
 * image spans, horizontal rules, an optional pay marker, and a footer appended after the first
 * editor. All edits act on the editor stored in mEditorContext.lastFocusEdit, which the focus
 * listener keeps current. Inserting an image, rule or link splits or extends the stack around that
 * editor's cursor, and Enter and Backspace split or merge neighbouring edit fields. toDraft walks
 * the stack into a list of DraftBody items and fromDraft rebuilds it; while it does,
 * loadingFromDraft mutes change events and scroll-driven image loading. The first real change
 * after a load or finishEdit posts one ContentChangeEvent on the EventBus.
 */
package com.vellefen.weiconotepro.editor;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.ParcelableSpan;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.album.MaterialSourceAction;
import com.vellefen.weiconotepro.base.ActivityHelper;
import com.vellefen.weiconotepro.base.AnalysisEvent;
import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.base.utils.KeyBoardUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.base.utils.Utils;
import com.vellefen.weiconotepro.cache.PhotoBackupAction;
import com.vellefen.weiconotepro.template.EditorTemplate;
import com.vellefen.weiconotepro.weiconotetimeline.VellefenNote;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Blocks live in allLayout from index 1 onward: toDraft skips index 0, fromDraft starts inserting
 * at 1, and the insert methods treat index 1 as the first editor.
 */
public class EditorView extends ScrollView {
    /**
     * Top padding in pixels for every editor made by createEditText; the side padding below is
     * applied to both left and right.
     */
    public static final int EDIT_PADDING_TOP = Utils.dpToPx(22);
    public static final int EDIT_PADDING_LEFT_RIGHT = Utils.dpToPx(15);
    /**
     * Found in onFinishInflate and holding every block, so indexOfChild positions drive all
     * insertions and deletions. It is null until inflation finishes, so the public insert methods
     * need an inflated view.
     */
    private LinearLayout allLayout;
    private LayoutInflater inflater;
    private FooterView mFooterView;
    /**
     * Shared add/remove animation. fromDraft sets it to null while loading and rebuilds it
     * afterwards, and addEditTextAtIndex detaches it around each insert.
     */
    private LayoutTransition mTransitioner;
    private EditorTemplate template;
    /**
     * At most one pay marker exists: insertPayHrView adds one only when this is null, and removal
     * through removePayHrView or the dialog sets it back to null. isPayMode reads it.
     */
    private PayView mPayView;
    /**
     * Shared state: the focused editor, the image spans keyed by tag, the tag counter and the
     * image span currently in edit mode.
     */
    private EditorContext mEditorContext;
    private View.OnKeyListener keyListener;

    private TextWatcher textWatcher;
    private OnImageSpanListener imageSpanListener;
    private View.OnFocusChangeListener focusListener;
    private OnSelectionChangeListener mSelectionChange;
    private OnSelectionChangeListener selectionChangeWrapperListener;

    /**
     * Latched by fireChange so that one ContentChangeEvent is posted per editing session; cleared
     * by finishEdit and at the end of fromDraft.
     */
    private boolean hasChange;
    /**
     * True only inside fromDraft; it suppresses both fireChange and onScrollChanged.
     */
    private boolean loadingFromDraft;

    public EditorView(Context context) {
        super(context);
        init();
    }

    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public EditorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs from every constructor, before onFinishInflate, so the listeners exist when the first
     * editor is created and wired to them.
     */
    private void init() {
        mEditorContext = new EditorContext();
        inflater = LayoutInflater.from(getContext());
        initListeners();

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        allLayout = (LinearLayout) findViewById(R.id.act_editor_container);
        RicherEditText firstEdit = createEditText("正文", EDIT_PADDING_TOP);
        firstEdit.setHintTextColor(Color.parseColor("#80626574"));
        // The first editor is added before the footer, so the footer is the last child and
        // getChildCount() - 2 is the index of the last block.
        allLayout.addView(firstEdit);
        mEditorContext.lastFocusEdit = firstEdit;

        mFooterView = new FooterView(getContext());
        allLayout.addView(mFooterView);
        setupLayoutTransitions();
    }

    private void initListeners() {
        // Only a DEL key-down is handled. Returning false lets the edit field still run its own
        // delete after onBackspacePress.
        keyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        RicherEditText edit = (RicherEditText) v;
                        onBackspacePress(edit);
                    }
                }
                return false;
            }
        };
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                if (editable == null || editable.length() == 0) {
                    return;
                }
                fireChange();
                String content = editable.toString();
                if (content.contains("\n")) {
                    final int index = content.indexOf("\n");
                    post(new Runnable() {
                        @Override
                        public void run() {
                            editable.delete(index, index + 1);
                            onEnterPress(mEditorContext.lastFocusEdit);
                        }
                    });
                }
            }
        };
        // Delete goes through a confirm dialog, crop posts ImageCropEvent for a handler elsewhere,
        // source adds the image to the material library, and change opens the two-item menu.
        imageSpanListener = new OnImageSpanListener() {
            @Override
            public void onDelClick(ImageSpanView imageSpanView) {
                onImageCloseClick(imageSpanView);
            }

            @Override
            public void onCropClick(ImageSpanView imageSpanView) {
                LogUtil.d("crop image " + imageSpanView.getImagePath());
                EventBus.getDefault().post(new Events.ImageCropEvent(imageSpanView));
            }

            @Override
            public void onSourceClick(ImageSpanView imageSpanView) {
                LogUtil.d("添加到素材库 ");
                onSourceAppend(imageSpanView);
            }

            @Override
            public void onChangeClick(ImageSpanView imageSpanView) {
                LogUtil.d("change image");
                onImageSpanMore(imageSpanView);
            }
        };
        focusListener = new OnFocusChangeListener() {
            // Only gaining focus counts. The newly focused editor becomes the target of every
            // insert and style call, and its selection is announced again so the outer listener
            // shows that editor's state.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEditorContext.lastFocusEdit = (RicherEditText) v;
                    ((RicherEditText) v).fireSelectionChangedEvent();
                }
            }
        };
        // Installed once on every editor in createEditText. It forwards to whatever
        // mSelectionChange holds at call time, so setSelectionChange can replace or clear it
        // without revisiting the editors.
        selectionChangeWrapperListener = new OnSelectionChangeListener() {
            @Override
            public void onSelectionChange(RicherEditText richerEditText, int start, int end) {
                if (mSelectionChange != null) {
                    mSelectionChange.onSelectionChange(richerEditText, start, end);
                }
            }
        };

    }

    /**
     * Position 0 goes through onSourceAppend and position 1 posts ImageChangeEvent so that a new
     * picture can be supplied elsewhere; cancel does nothing.
     */
    private void onImageSpanMore(final ImageSpanView imageSpanView) {
        ActivityHelper.getEDialogBuilder(getContext())
                .title("图片操作")
                .items("添加到素材库", "替换图片")
                .itemsCallback(new EasyDialog.ListCallback() {
                    @Override
                    public void onItemClick(@NonNull EasyDialog dialog, @NonNull View view, @NonNull int position,
                                            @NonNull Object item) {
                        switch (position) {
                            case 0:
                                onSourceAppend(imageSpanView);
                                break;
                            case 1:
                                EventBus.getDefault().post(new Events.ImageChangeEvent(imageSpanView));
                                break;
                        }
                    }
                }).negativeText("取消")
                .show();
    }

    /**
     * Creates a fresh transition on each call and attaches it; fromDraft calls this again after
     * nulling mTransitioner. onImageCloseClick checks isRunning() on this instance.
     */
    private void setupLayoutTransitions() {
        mTransitioner = new LayoutTransition();
        allLayout.setLayoutTransition(mTransitioner);
        mTransitioner.addTransitionListener(new LayoutTransition.TransitionListener() {

            @Override
            public void startTransition(LayoutTransition transition,
                                        ViewGroup container, View view, int transitionType) {
            }

            @Override
            public void endTransition(LayoutTransition transition,
                                      ViewGroup container, View view, int transitionType) {
                if (!transition.isRunning() && transitionType == LayoutTransition.CHANGE_DISAPPEARING) {
                }
            }
        });
        mTransitioner.setDuration(300);

    }

    /**
     * Null is allowed; the wrapper checks for it on each event.
     */
    public void setSelectionChange(OnSelectionChangeListener selectionChange) {
        mSelectionChange = selectionChange;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (loadingFromDraft) {
            return;
        }
        super.onScrollChanged(l, t, oldl, oldt);
        for (ImageSpanView imageSpan : mEditorContext.imageSpanMap.values()) {
            imageSpan.loadImageOrRemoveIfNeed();
        }
    }

    /**
     * Raw Y of the first MOVE of the current gesture; 0 means not yet set.
     */
    float startEventY;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (startEventY == 0.0f) {
                    startEventY = ev.getRawY();
                }
                if (Math.abs(ev.getRawY() - startEventY) > 50.0f) {
                    hideKeyBoard();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startEventY = 0.0f;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The argument is not read; every case works on mEditorContext.lastFocusEdit. An empty list
     * item leaves list mode, a cursor at the start inserts an empty block above, and otherwise the
     * text is split at the cursor.
     */
    private void onEnterPress(EditText edit) {
        RicherEditText lastFocusEditor = mEditorContext.lastFocusEdit;
        Editable lastEdit = lastFocusEditor.getText();
        int cursorIndex = lastFocusEditor.getSelectionStart();
        int lastEditIndex = allLayout.indexOfChild(lastFocusEditor);

        // A following list item is restyled with false because the block above it is no longer a
        // list item.
        if (lastFocusEditor.isLi() && lastEdit.length() == 0) {
            lastFocusEditor.changeRicherType(RicherType.normal);
            View nextView = allLayout.getChildAt(lastEditIndex + 1);
            if (isNextViewALi(nextView)) {
                RicherEditText nextRicherText = (RicherEditText) nextView;
                nextRicherText.reloadLiStyle(false);
            }
        } else {
            CharSequence beforeCursor = lastEdit.subSequence(0, cursorIndex);//原编辑框剩余的内容
            RicherEditText newEditText;
            // An empty field or a cursor at 0 puts an empty editor at lastEditIndex, which pushes
            // the current one down, and focus stays put. For a list item, the new block becomes a
            // list item that starts the run (false), and the current one now follows a list item
            // (true).
            if (lastEdit.length() == 0 ||beforeCursor.length() ==0){
                newEditText =  addEditTextAtIndex(lastEditIndex, "");
                if (lastFocusEditor.isLi()){
                    newEditText.changeRicherType(RicherType.li);
                    newEditText.reloadLiStyle(false);
                    lastFocusEditor.reloadLiStyle(true);
                }
                return;
            }
            // Example: 'hello world' with the cursor at 5 keeps 'hello' here and moves ' world'
            // into a new editor right below, which takes focus with its cursor at 0.
            lastFocusEditor.setText(beforeCursor);

            CharSequence afterCursor = lastEdit.subSequence(cursorIndex, lastEdit.length());//新编辑框焦点的内容
            newEditText = addEditTextAtIndex(lastEditIndex + 1, afterCursor);
            newEditText.requestFocus();
            newEditText.setSelection(0, 0);
            // setText drops the link click state, so both halves enable it again when the source
            // had clickable links.
            if (lastFocusEditor.isLinkClickable()) {
                LogUtil.d("拆分时发现有超链接，进行特殊处理");
                lastFocusEditor.enableLinkIfClickable();
                newEditText.enableLinkIfClickable();
            }
            // A split list item continues the list below it, styled as following a list item.
            if (lastFocusEditor.isLi() && newEditText != null) {
                newEditText.changeRicherType(RicherType.li);
                newEditText.reloadLiStyle(true);
            }
        }
    }

    /**
     * Null and non-editor views count as not a list item, which also lets changeRicherType use
     * this for the view above.
     */
    private boolean isNextViewALi(View nextView) {
        return nextView != null && nextView instanceof RicherEditText && ((RicherEditText) nextView).isLi();
    }

    /**
     * Inserts without animation: the transition is detached for the addView and reattached
     * afterwards, and it may be null during fromDraft. The new editor is neither focused nor made
     * lastFocusEdit here; callers do that when they need it.
     */
    public RicherEditText addEditTextAtIndex(int index, CharSequence editStr) {
        RicherEditText editText = createEditText("", EDIT_PADDING_TOP);
        editText.setText(editStr);
        allLayout.setLayoutTransition(null);
        allLayout.addView(editText, index);
        allLayout.setLayoutTransition(mTransitioner);
        return editText;
    }

    private RicherEditText createEditText(String hint, int paddingTop) {
        RicherEditText editText = (RicherEditText) inflater.inflate(R.layout.item_note_editor, null);
        editText.setOnKeyListener(keyListener);
        editText.addTextChangedListener(textWatcher);
        // Tags come from one counter shared with image spans, so every block gets a distinct
        // Integer tag. imageSpanMap is keyed by these tags.
        editText.setTag(mEditorContext.viewTagIndex++);
        editText.setPadding(EDIT_PADDING_LEFT_RIGHT, paddingTop, EDIT_PADDING_LEFT_RIGHT, 0);
        editText.setHint(hint);
        editText.setSelectionChangeListener(selectionChangeWrapperListener);
        editText.setOnFocusChangeListener(focusListener);
        return editText;
    }

    /**
     * Runs on every DEL key-down and always marks a change. Only a cursor at position 0 changes
     * the block structure. The block above is removed: an image after confirmation, a rule at
     * once, a pay marker after confirmation. If the block above is an editor, this editor is
     * merged into it. With no block above, or a CoverView there, nothing changes. Elsewhere in the
     * text, only link spans are touched.
     */
    private void onBackspacePress(RicherEditText editText) {

        fireChange();
        int startSelection = editText.getSelectionStart();
        // Remove the current EditText and append contents to the above
        // EditText, which is requesting focus when this refresh function
        // is called
        if (startSelection == 0) {
            int editIndex = allLayout.indexOfChild(editText);
            View preView = allLayout.getChildAt(editIndex - 1);
            View nextView = allLayout.getChildAt(editIndex + 1);

            if (preView != null && !(preView instanceof CoverView)) {
                if (preView instanceof ImageSpanView) {
                    onImageCloseClick((ImageSpanView) preView);
                } else if (preView instanceof HrView) {
                    allLayout.removeView(preView);
                } else if (preView instanceof PayView) {
                    removePayViewOrNot(((PayView) preView));
                } else if (preView instanceof RicherEditText) {
                    // The source text is read before removeView, and the merge below uses it after
                    // the view is gone.
                    Editable sourceText = editText.getText(); // Get edit text
                    // content
                    RicherEditText preEdit = (RicherEditText) preView;
                    Editable targetText = preEdit.getText();
                    allLayout.setLayoutTransition(null);
                    allLayout.removeView(editText);
                    allLayout.setLayoutTransition(mTransitioner);
                    CharSequence sourceTextCopy = sourceText;

                    // Text carrying links or any ParcelableSpan is round-tripped through HtmlUtil
                    // before it is joined; plain text is appended as it is.
                    if (sourceText.length() != 0) {
                        LogUtil.d("删除合并时发现内容包含富文本，需进行特殊合并处理");
                        boolean hasSpan = false;
                        if (editText.isLinkClickable()) {
                            hasSpan = true;
                            LogUtil.d("包含link");
                        } else {
                            ParcelableSpan[] spans = sourceText.getSpans(0, sourceText.length(), ParcelableSpan.class);
                            if (spans != null && spans.length > 0) {
                                hasSpan = true;
                            }
                        }

                        if (hasSpan) {
                            String html = HtmlUtil.toHtml(sourceText).trim();
                            //更新样式
                            sourceTextCopy = HtmlUtil.fromHtml(html);
                            LogUtil.d(sourceTextCopy.toString());
                        }
                    }

                    // The cursor lands at the join: 'abc' above and 'de' here give 'abcde' with
                    // the cursor at 3.
                    preEdit.setText(TextUtils.concat(targetText, sourceTextCopy));
                    preEdit.requestFocus();
                    preEdit.setSelection(targetText.length(), targetText.length());
                    mEditorContext.lastFocusEdit = preEdit;
                    if (editText.isLinkClickable()) {
                        preEdit.enableLinkIfClickable();
                    }
                }
                // The block below may now follow a different block, so a list item there is
                // restyled by whether the focused editor is a list item. This also runs in the
                // image and pay marker cases, whose removal waits for a dialog.
                if (isNextViewALi(nextView)) {
                    RicherEditText focusedView = mEditorContext.lastFocusEdit;
                    if (focusedView != null && focusedView.isLi()) {
                        RicherEditText nextRicherText = (RicherEditText) nextView;
                        nextRicherText.reloadLiStyle(true);
                    } else {
                        RicherEditText nextRicherText = (RicherEditText) nextView;
                        nextRicherText.reloadLiStyle(false);
                    }
                }
            }
        } else if (editText.isLinkClickable()) {
            Editable editable = editText.getEditableText();
            int selectionStart = editText.getSelectionStart();

            if (selectionStart != 0) {
                selectionStart--;
            }
            MyUrlSpan[] urlSpan = editable.getSpans(selectionStart, selectionStart + 1, MyUrlSpan.class);
            if (urlSpan != null && urlSpan.length > 0) {
                editable.removeSpan(urlSpan[0]);
            }
        }
    }

    /**
     * Only the positive button removes the marker, posts EditorPayRemoveEvent and clears mPayView;
     * the change was already marked by onBackspacePress.
     */
    private void removePayViewOrNot(final PayView preView) {
        ActivityHelper.getEDialogBuilder(getContext())
                .title("提示")
                .content("是否关闭付费阅读设置?")
                .positiveText("是")
                .negativeText("否")
                .onPositive(new EasyDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
                        allLayout.removeView(preView);
                        EventBus.getDefault().post(new Events.EditorPayRemoveEvent());
                        mPayView = null;
                    }
                }).show();
    }

    /**
     * Example: 'abcdef' with the cursor at 3 in the editor at index k keeps 'abc', moves 'def' to
     * a new editor at k+1, puts the image at k+1 above it, and returns the cursor to the end of
     * 'abc'. An empty editor or a cursor at 0 puts the image above the focused editor instead. The
     * keyboard is hidden afterwards.
     */
    public void insertImage(String imagePath) {
        fireChange();
        EditText lastFocusEdit = mEditorContext.lastFocusEdit;
        Editable lastEdit = lastFocusEdit.getText();
        int cursorIndex = lastFocusEdit.getSelectionStart();
        // -1 means no selection and is treated as the start.
        if (cursorIndex == -1) {
            cursorIndex = 0;
        }
        CharSequence beforeCursor = lastEdit.subSequence(0, cursorIndex);//原编辑框剩余的内容
        int lastEditIndex = allLayout.indexOfChild(lastFocusEdit);
        if (lastEdit.length() != 0 && beforeCursor.length() != 0) {
            lastFocusEdit.setText(beforeCursor);
            CharSequence afterCursor = lastEdit.subSequence(cursorIndex, lastEdit.length());//新编辑框焦点的内容
            // With nothing after the cursor, an empty editor is still added when the focused
            // editor is the last block above the footer, so the image is followed by an editable
            // line.
            if (allLayout.getChildCount() - 2 == lastEditIndex || afterCursor.length() > 0) { //最后两个Editor,或者有后续内容
                addEditTextAtIndex(lastEditIndex + 1, afterCursor);
            }
            addImageViewAtIndex(lastEditIndex + 1, imagePath);
            lastFocusEdit.requestFocus();
            lastFocusEdit.setSelection(beforeCursor.length(), beforeCursor.length());
        } else {
            // When the focused editor is the first one, its hint is cleared and an empty editor
            // goes above it, so the image sits between two editors rather than at the top.
            if (lastEditIndex == 1) { //1 is the first Editor
                lastFocusEdit.setHint("");
                addEditTextAtIndex(lastEditIndex, "");
                lastEditIndex += 1;
            }
            addImageViewAtIndex(lastEditIndex, imagePath);
        }
        hideKeyBoard();
    }

    /**
     * Needs at least two paths and throws otherwise. Images are added from last to first at the
     * same index, each one pushing the previous down, so they end in array order with an empty
     * placeholder editor between neighbours. Example: A, B, C at index k give A, editor, B,
     * editor, C. toDraft turns those placeholders back into placeholder bodies.
     */
    public void insertMultiImage(String[] imagePaths) {
        if (imagePaths == null || imagePaths.length <= 1) {
            throw new UnsupportedOperationException("传入参数异常，至少包含两个元素");
        }
        fireChange();
        EditText lastFocusEdit = mEditorContext.lastFocusEdit;
        Editable lastEdit = lastFocusEdit.getText();
        int cursorIndex = lastFocusEdit.getSelectionStart();
        if (cursorIndex == -1) {
            cursorIndex = 0;
        }
        CharSequence beforeCursor = lastEdit.subSequence(0, cursorIndex);//原编辑框剩余的内容

        int lastEditIndex = allLayout.indexOfChild(lastFocusEdit);
        if (lastEdit.length() != 0 && beforeCursor.length() != 0) {
            // not empty, split the pieces
            if (lastEdit.length() != 0 && beforeCursor.length() != 0) {
                lastFocusEdit.setText(beforeCursor);
                CharSequence afterCursor = lastEdit.subSequence(cursorIndex, lastEdit.length());//新编辑框焦点的内容
                if (allLayout.getChildCount() - 2 == lastEditIndex || afterCursor.length() > 0) { //最后两个Editor,或者有后续内容
                    addEditTextAtIndex(lastEditIndex + 1, afterCursor);
                }
                // Images are then inserted right after the before-cursor text, above the
                // after-cursor block or the block that follows.
                lastEditIndex = lastEditIndex + 1;
            }
        } else {
            if (lastEditIndex == 1) { //1 is the first Editor
                lastFocusEdit.setHint("");
                addEditTextAtIndex(lastEditIndex, "");
                lastEditIndex += 1;
            }
        }
        int len = imagePaths.length;
        for (int i = (len - 1); i >= 0; i--) {
            if (i != (len - 1)) { //最后一个忽略
                RicherEditText imageEditor = addEditTextAtIndex(lastEditIndex, "");
                imageEditor.setImagePlaceHolder(true);
            }
            addImageViewAtIndex(lastEditIndex, imagePaths[i]);
        }

    }

    /**
     * A path missing on disk is resolved in order: a '{APP}' prefix is replaced by
     * Constant.APP_SD_PATH, else the image id is used, else the body's value. The image goes at
     * the focused editor's index, above it; during fromDraft that is the default editor being
     * pushed down. It returns false when no span can be created, so fromDraft does not advance its
     * index.
     */
    public boolean insertDraftImage(DraftBody draftBody) {
        String imagePath = draftBody.getImage_path();
        if (!FileUtil.exist(imagePath)) {
            if (!StringUtil.isEmpty(imagePath) && imagePath.startsWith("{APP}")) {
                imagePath = imagePath.replace("{APP}", Constant.APP_SD_PATH);
            } else if (!StringUtil.isEmpty(draftBody.getImageId())) {
                imagePath = draftBody.getImageId();
            } else {
                //兼容旧草稿
                imagePath = draftBody.getValue();
            }
        }
        LogUtil.d("imagePath " + imagePath);
        String description = draftBody.getDescription();
        EditText lastFocusEdit = mEditorContext.lastFocusEdit;
        int lastEditIndex = allLayout.indexOfChild(lastFocusEdit);
        ImageSpanView imageSpan = addImageViewAtIndex(lastEditIndex, imagePath);
        if (imageSpan == null) {
            return false;
        } else {
            imageSpan.setDescriptionByDraft(description);
            return true;
        }
    }

    /**
     * Adds an empty editor below the focused one and focuses it, then puts the rule at the same
     * index so it lands between them: text at k, rule at k+1, new editor at k+2.
     */
    public void insertHrView() {
        fireChange();
        EditText lastFocusEdit = mEditorContext.lastFocusEdit;
        int lastEditIndex = allLayout.indexOfChild(lastFocusEdit);
        RicherEditText newFocusEdit = addEditTextAtIndex(lastEditIndex + 1, "");
        newFocusEdit.requestFocus();
        mEditorContext.lastFocusEdit = newFocusEdit;
        HrView hrView = new HrView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        hrView.setLayoutParams(params);
        allLayout.addView(hrView, lastEditIndex + 1);
    }

    /**
     * @param viewIndex
     * @param sub_type  0: Hr View  1: Pay View
     */
    public void insertDraftHrView(int viewIndex, int sub_type) {
        View hrView;
        if (sub_type == DraftBody.Hr_type_normal) {
            hrView = new HrView(getContext());

        } else {
            mPayView = new PayView(getContext());
            hrView = mPayView;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        hrView.setLayoutParams(params);
        allLayout.addView(hrView, viewIndex);
    }

    /**
     * Does nothing if a pay marker already exists. When the focused editor is the last block above
     * the footer, an empty editor is added first so text can follow the marker; the marker then
     * goes right below the focused editor.
     */
    public void insertPayHrView() {
        if (mPayView == null) {
            fireChange();
            EditText lastFocusEdit = mEditorContext.lastFocusEdit;
            int lastEditIndex = allLayout.indexOfChild(lastFocusEdit);
            if (lastEditIndex == allLayout.getChildCount() - 2) {
                addEditTextAtIndex(lastEditIndex + 1, "");
            }

            mPayView = new PayView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPayView.setLayoutParams(params);
            allLayout.addView(mPayView, lastEditIndex + 1);
        }
    }

    /**
     * Removes the marker without asking; it is a no-op when there is none.
     */
    public void removePayHrView() {
        if (mPayView != null) {
            fireChange();
            allLayout.removeView(mPayView);
            mPayView = null;
        }
    }

    /**
     * Hides the keyboard using the focused editor.
     */
    public void hideKeyBoard() {
        KeyBoardUtil.hideSoftKeyboard(mEditorContext.lastFocusEdit);
    }

    /**
     * The path is first mapped by PhotoBackupAction, and the span is created for this view's
     * width. A null span shows a toast and returns null without touching the layout. Otherwise the
     * span gets a tag from the shared counter and is registered in imageSpanMap before insertion,
     * and loading starts 200 ms later.
     */
    private ImageSpanView addImageViewAtIndex(final int index, String imagePath) {
        LogUtil.d("before " + imagePath);
        imagePath = PhotoBackupAction.getInstance().photoBackupPath(imagePath);
        LogUtil.d("after " + imagePath);
        final ImageSpanView imageSpan = ImageSpanView.createImageSpan(imagePath, getWidth(), allLayout);
        if (imageSpan == null) {
            ToastUtil.showToastLong("图片读取失败");
            LogUtil.d("从草稿加载图片失败" + imagePath);
            return null;
        } else {
            // A template, if set, gets to adjust every new image span before it is added.
            if(getTemplate()!=null)
                getTemplate().imageSpan(imageSpan);
            imageSpan.setTag(mEditorContext.viewTagIndex++);
            mEditorContext.imageSpanMap.put((Integer) imageSpan.getTag(), imageSpan);
            imageSpan.setImageSpanListener(imageSpanListener);
            final ImageSpanView clickedSpan = imageSpan;
            // A tap toggles this span's edit mode. The shared lastFocusImageSpan keeps at most one
            // span in edit mode, so opening one closes the previous one.
            imageSpan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickedSpan.isEditMode()) {
                        clickedSpan.hideEditMode();
                        mEditorContext.lastFocusImageSpan = null;
                    } else {
                        if (mEditorContext.lastFocusImageSpan != null) {
                            mEditorContext.lastFocusImageSpan.hideEditMode();
                        }
                        mEditorContext.lastFocusImageSpan = clickedSpan;
                        clickedSpan.showEditMode();
                    }
                }
            });
            allLayout.addView(imageSpan, index);
            allLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickedSpan.loadImageOrRemoveIfNeed();
                }
            }, 200);

        }
        return imageSpan;
    }


    // image close click listener
    private void onImageCloseClick(final ImageSpanView view) {
        // The image is removed only on the positive button, and the change is marked before
        // removal.
        ActivityHelper.getEDialogBuilder(getContext())
                .title("提示")
                .content("是否要删除图片？")
                .negativeText(R.string.dialog_cancel)
                .positiveText(R.string.dialog_ok)
                .onPositive(new EasyDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
                        fireChange();
                        LogUtil.d("删除图片");
                        // While a layout transition runs the image stays, in the layout and in
                        // the map alike. Otherwise the map entry is removed first so scroll-driven
                        // loading no longer touches this span. The delayed call re-runs the
                        // visibility check on the remaining images after the layout has shifted.
                        if (!mTransitioner.isRunning()) {
                            mEditorContext.imageSpanMap.remove(view.getTag());
                            allLayout.removeView(view);
                            allLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onScrollChanged(0, 0, 0, 0);
                                }
                            }, 600);
                        }
                    }
                }).show();
    }

    private void onSourceAppend(ImageSpanView view) {
        // An account id of 'unknown' is treated as signed out, and only a toast is shown.
        // Otherwise the path is added as a material source and an analytics event is logged.
        if (AccountStore.getCurAccountId().equals("unknown")) {
            ToastUtil.showToastShort("需要登录才能体验素材库同步功能");
            return;
        }
        MaterialSourceAction.getInstance().addMaterialSource(view.getImagePath());
        AnalysisEvent.onEvent(this.getContext(), "btn_material_add");
    }

    /**
     * Reloads at this view's current width, as for new spans.
     */
    public void reloadImageSpan(ImageSpanView imageSpanView, String path) {
        imageSpanView.reloadImage(path, getWidth());

    }

    public boolean styleAble() {
        return mEditorContext.lastFocusEdit.isStyleAble();
    }

    /**
     * No-op when nothing is focused or the type is unchanged. A list item right below is restyled
     * with true exactly when this block becomes a list item. A block turning into a list item is
     * styled by whether the block above it is one, so consecutive list items chain.
     */
    public void changeRicherType(RicherType richerType) {
        RicherEditText lastFocusEditor = mEditorContext.lastFocusEdit;
        if (lastFocusEditor == null || lastFocusEditor.getRicherType() == richerType) {
            return;
        }
        fireChange();
        lastFocusEditor.changeRicherType(richerType);

        int lastEditIndex = allLayout.indexOfChild(lastFocusEditor);
        View nextView = allLayout.getChildAt(lastEditIndex + 1);
        if (isNextViewALi(nextView)) {
            RicherEditText nextRicherText = (RicherEditText) nextView;
            nextRicherText.reloadLiStyle(richerType == RicherType.li);
        }
        if (richerType == RicherType.li) {
            View preView = allLayout.getChildAt(lastEditIndex - 1);
            if (isNextViewALi(preView)) {
                lastFocusEditor.reloadLiStyle(true);
            } else {
                lastFocusEditor.reloadLiStyle(false);
            }

        }
    }

    /**
     * A value of 1 means apply.
     */
    public void changeStyle(StyleType styleType) {
        changeStyle(styleType, 1);
    }


    /**
     * Reads the style state at the focused editor's selection through HtmlUtil.
     */
    public StyleStatus getSelectedStyle() {
        RicherEditText textEditor = this.mEditorContext.lastFocusEdit;
        return HtmlUtil.getSelectedStyle(textEditor);
    }

    /**
     * A value of 0 removes the style. Any other value applies it, and for color that value is the
     * color itself.
     */
    public void changeStyle(StyleType styleType, final int value) {
        fireChange();
        if (value == 0) {
            removeStyle(styleType, value);
        } else {
            addStyle(styleType, value);
        }
    }

    /**
     * Bold and italic pass their Typeface constant to StyleSpanRemover.removeStyle, and strike
     * uses removeOne with StrikethroughSpan; other types change nothing.
     */
    private void removeStyle(StyleType styleType, int value) {
        RicherEditText textEditor = mEditorContext.lastFocusEdit;
        Editable fullContent = textEditor.getText();
        int selectionStart = textEditor.getSelectionStart();
        int selectionEnd = textEditor.getSelectionEnd();
        // A selection made backwards has its anchor after the cursor: the two are swapped.
        if (selectionEnd < selectionStart) {
            selectionStart = selectionEnd;
            selectionEnd = textEditor.getSelectionStart();
        }

        // A collapsed selection widens to the whole editor: a cursor at 4 in a 10-character text
        // acts on [0, 10).
        if (selectionStart == selectionEnd) {
            selectionStart = 0;
            selectionEnd = fullContent.length();
        }

        StyleSpanRemover spanRemover = new StyleSpanRemover();
        switch (styleType) {
            case bold:
                spanRemover.removeStyle(fullContent, selectionStart, selectionEnd, Typeface.BOLD);
                break;
            case italic:
                spanRemover.removeStyle(fullContent, selectionStart, selectionEnd, Typeface.ITALIC);
                break;
            case strike:
                spanRemover.removeOne(fullContent, selectionStart, selectionEnd, StrikethroughSpan.class);
                break;
            default:
                break;
        }

    }

    private void addStyle(StyleType styleType, int value) {
        RicherEditText textEditor = mEditorContext.lastFocusEdit;
        Editable fullContent = textEditor.getText();
        int selectionStart = textEditor.getSelectionStart();
        int selectionEnd = textEditor.getSelectionEnd();
        // A selection made backwards has its anchor after the cursor: the two are swapped.
        if (selectionEnd < selectionStart) {
            selectionStart = selectionEnd;
            selectionEnd = textEditor.getSelectionStart();
        }

        // As in removeStyle, a cursor with no selection styles the whole editor's text.
        if (selectionStart == selectionEnd) {
            selectionStart = 0;
            selectionEnd = fullContent.length();
        }
        switch (styleType) {
            case bold:
                // SPAN_EXCLUSIVE_EXCLUSIVE: text typed at either end of the range does not take
                // the style.
                fullContent.setSpan(new StyleSpan(Typeface.BOLD), selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case italic:
                fullContent.setSpan(new StyleSpan(Typeface.ITALIC), selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case strike:
                fullContent.setSpan(new StrikethroughSpan(), selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Color spans overlapping the range are removed, and their parts outside it are added
            // back, so only the selected range changes color. Example: red on [2, 10) with a new
            // color on [4, 6) leaves red on [2, 4) and [6, 10) and the new color on [4, 6).
            case color:
                ForegroundColorSpan[] colorSpans = fullContent.getSpans(selectionStart, selectionEnd, ForegroundColorSpan.class);
                if (colorSpans.length != 0) {
                    for (ForegroundColorSpan colorSpan : colorSpans) {
                        int spanStart = fullContent.getSpanStart(colorSpan);
                        int spanEnd = fullContent.getSpanEnd(colorSpan);
                        int color = colorSpan.getForegroundColor();
                        fullContent.removeSpan(colorSpan);
                        if (spanStart < selectionStart) {
                            fullContent.setSpan(new ForegroundColorSpan(color), spanStart, selectionStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (selectionEnd < spanEnd) {
                            fullContent.setSpan(new ForegroundColorSpan(color), selectionEnd, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                fullContent.setSpan(new ForegroundColorSpan(value), selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:
                break;
        }

    }


    /**
     * Counts image spans, so a path inserted twice counts twice, unlike getAllImages.
     */
    public int getAllImageCout() {
        return mEditorContext.imageSpanMap.size();
    }

    /**
     * Distinct paths, compared with equals, in the map's iteration order.
     */
    public List<String> getAllImages() {
        List<String> result = new ArrayList<>();
        for (ImageSpanView imageSpan : mEditorContext.imageSpanMap.values()) {
            if (!result.contains(imageSpan.getImagePath())) {
                result.add(imageSpan.getImagePath());
            }
        }
        return result;
    }

    public boolean isPayMode() {
        return mPayView != null;
    }

    /**
     * Resets the preview fields and the count, then walks the children from index 1. Editors,
     * rules, pay markers and images each add one DraftBody, and the footer adds none. The preview
     * text comes from the first editor with non-empty text. total_count sums the text lengths of
     * every editor not stored as a placeholder, and the preview image path comes from the first
     * image.
     */
    public EditorDraft toDraft(EditorDraft draft) {
        draft.setPreview_text("");
        draft.setPreview_image("");
        draft.setPreview_image_path("");
        draft.setTotal_count(0); // Editor 文字总数
        List<DraftBody> items = new ArrayList<>();
        boolean lastIsImage = false;
        int count = allLayout.getChildCount();
        for (int i = 1; i < count; i++) {
            View child = allLayout.getChildAt(i);
            if (child instanceof RicherEditText) {
                RicherEditText richerEditText = (RicherEditText) child;
                // An empty placeholder editor directly after an image is stored as a bare
                // placeholder body. A placeholder that has text, or that follows a non-image
                // block, is saved as normal text.
                if (lastIsImage && richerEditText.isImagePlaceHolder() && richerEditText.getText().toString().length() == 0) {
                    lastIsImage = false;
                    DraftBody draftBody = new DraftBody();
                    draftBody.setPlachHolder(true);
                    items.add(draftBody);
                } else {
                    lastIsImage = false;
                    items.add(richerEditText.toDraft());
                    if (TextUtils.isEmpty(draft.getPreview_text())) {
                        //截取前100个字符串
                        String summary = richerEditText.getText().toString();
                        // Example: 250 characters become the first 100 followed by '...'.
                        if (summary.length() > 100) {
                            summary = summary.substring(0, 100) + "...";
                        }
                        draft.setPreview_text(summary);
                    }
                    draft.setTotal_count(draft.getTotal_count() + richerEditText.getText().toString().length());
                }
            } else if (child instanceof HrView) {
                lastIsImage = false;
                items.add(((HrView) child).toDraft());
            } else if (child instanceof PayView) {
                lastIsImage = false;
                items.add(((PayView) child).toDraft());
            } else if (child instanceof ImageSpanView) {
                lastIsImage = true;
                // The span is looked up in imageSpanMap by its tag, so every image in the layout
                // must also be in the map.
                ImageSpanView imageView = mEditorContext.imageSpanMap.get(child.getTag());
                DraftBody imageBody = imageView.toDraft();
                items.add(imageBody);
                if (TextUtils.isEmpty(draft.getPreview_image_path())) {
                    draft.setPreview_image_path(imageBody.getImage_path());
                }
            } else if (child instanceof FooterView) {
                continue;
            }
        }
        draft.setBody(items);
        draft.setPayEnable(isPayMode());
        return draft;
    }

    /**
     * Each non-empty line becomes its own editor, inserted below the focused one in order, and
     * blank lines are dropped. Example: 'a', an empty line and 'b' add two editors. The last
     * inserted editor takes focus, and the focused editor's own text is left as it is.
     */
    public void fromPaste(String content) {
        if (!StringUtil.isEmpty(content)) {
            EditText lastFocusEdit = mEditorContext.lastFocusEdit;
            int lastEditIndex = allLayout.indexOfChild(lastFocusEdit);
            String[] split = content.split("\n");
            RicherEditText lastEditText = null;
            for (String line : split) {
                if (!StringUtil.isEmpty(line)) {
                    lastEditIndex = lastEditIndex + 1;
                    lastEditText = addEditTextAtIndex(lastEditIndex, line);
                }
            }
            if (lastEditText != null) {
                lastEditText.requestFocus();
            }
        }
    }

    /**
     * Null or empty drafts are ignored. Animation and change tracking are off while each body is
     * inserted at viewIndex, starting at 1, so the default editor from onFinishInflate is pushed
     * below the loaded blocks. normal, li and blockQuote values are parsed as HTML; other text
     * types are set as plain text, with h1 and h2 applied. hasChange is cleared at the end, so
     * loading never counts as an edit.
     */
    public void fromDraft(EditorDraft draft) {
        if (draft != null && draft.getBody() != null && draft.getBody().size() != 0) {
            loadingFromDraft = true;
            allLayout.setLayoutTransition(null);
            mTransitioner = null;
            int viewIndex = 1;
            List<DraftBody> dratBodies = draft.getBody();
            RicherEditText lastRicherEditText = null;
            boolean lastViewIsLi = false;
            for (DraftBody item : dratBodies) {
                String type = item.getType();
                String value = item.getValue();
                if (RicherType.img.getTag().equals(type)) {
                    boolean result = insertDraftImage(item);
                    // A failed image also leaves lastViewIsLi as it was.
                    if (result == false) {
                        continue; // 图片插入失败，不增加editor 位置
                    }
                } else if (RicherType.hr.getTag().equals(type)) {
                    insertDraftHrView(viewIndex, item.getSub_type());
                } else if (RicherType.normal.getTag().equals(type)) {
                    RicherEditText editText = addEditTextAtIndex(viewIndex, StringUtil.isEmpty(value) ? "" : HtmlUtil
                            .fromHtml(value));
                    lastRicherEditText = editText;
                    lastRicherEditText.enableLinkIfClickable();
                    if (item.isPlachHolder()) {
                        lastRicherEditText.setImagePlaceHolder(true);
                    }
                } else if (RicherType.li.getTag().equals(type) || RicherType.blockQuote.getTag().equals(type)) {
                    lastRicherEditText = addEditTextAtIndex(viewIndex, HtmlUtil.fromHtml(value));
                    lastRicherEditText.changeRicherType(
                            RicherType.li.getTag().equals(type)?RicherType.li:RicherType.blockQuote);
                    if (RicherType.li.getTag().equals(type)){
                        // A list item is styled as continuing a run when the body before it was a
                        // list item.
                        lastRicherEditText.reloadLiStyle(lastViewIsLi);
                    }
                    lastRicherEditText.enableLinkIfClickable();
                } else {
                    RicherEditText editText = addEditTextAtIndex(viewIndex, value);
                    if (RicherType.h1.getTag().equals(type)) {
                        editText.changeRicherType(RicherType.h1);
                    } else if (RicherType.h2.getTag().equals(type)) {
                        editText.changeRicherType(RicherType.h2);
                    }
                    lastRicherEditText = editText;
                }
                lastViewIsLi = RicherType.li.getTag().equals(type);
                viewIndex++;
            }
            // The default editor stays only when the draft ends with a non-template image, where
            // it serves as the line after that image. Otherwise it is removed, and the last loaded
            // text block becomes lastFocusEdit.
            if (dratBodies.size() > 0) {
                DraftBody lastDraftBody = dratBodies.get(dratBodies.size() - 1);
                if (!RicherType.img.getTag().equals(lastDraftBody.getType()) || lastDraftBody.getSub_type() == DraftBody.Image_type_template) {
                    LogUtil.d("移除默认添加输入行");
                    allLayout.removeView(mEditorContext.lastFocusEdit);
                    mEditorContext.lastFocusEdit = lastRicherEditText;
                }
            }
            loadingFromDraft = false;
            hasChange = false;
            // A new transition is built because mTransitioner was set to null at the start.
            setupLayoutTransitions();
            allLayout.setLayoutTransition(mTransitioner);
        }
    }

    /**
     * Posts only on the first change since hasChange was last cleared. Changes during draft
     * loading neither post nor set the flag.
     */
    private void fireChange() {
        if (hasChange == false) {
            if (!loadingFromDraft) {
                hasChange = true;
                EventBus.getDefault().post(new Events.ContentChangeEvent());
            }
        }
    }

    public RicherType getSelectedRicherType() {
        return mEditorContext.lastFocusEdit.getRicherType();
    }

    /**
     * Needs a real selection: no selection (-1) or a collapsed cursor gives false. Any MyUrlSpan
     * overlapping the range counts.
     */
    public boolean containsLink() {
        RicherEditText lastFocusEditor = mEditorContext.lastFocusEdit;
        int selectionStart = lastFocusEditor.getSelectionStart();
        int selectionEnd = lastFocusEditor.getSelectionEnd();
        if (selectionStart == -1 || selectionStart == selectionEnd) {
            return false;
        }
        MyUrlSpan[] urlSpan = lastFocusEditor.getText().getSpans(selectionStart, selectionEnd, MyUrlSpan.class);
        return urlSpan != null && urlSpan.length > 0;
    }

    /**
     * Removes every MyUrlSpan overlapping the given span's range, not only that span. When none is
     * found, nothing happens and no change is marked. Link clicking is then re-evaluated for the
     * editor.
     */
    public void removeLink(MyUrlSpan aSpan) {
        RicherEditText lastFocusEditor = mEditorContext.lastFocusEdit;
        Editable editable = lastFocusEditor.getText();
        int spanStart = editable.getSpanStart(aSpan);
        int spanEnd = editable.getSpanEnd(aSpan);

        MyUrlSpan[] urlSpan = lastFocusEditor.getText().getSpans(spanStart, spanEnd, MyUrlSpan.class);
        if (urlSpan == null || urlSpan.length == 0) {
            return;
        }
        fireChange();
        for (MyUrlSpan span : urlSpan) {
            lastFocusEditor.getText().removeSpan(span);
        }
        lastFocusEditor.enableLinkIfClickable();
    }

    /**
     * Same as removeLink, but the range is the current selection; a missing or collapsed selection
     * does nothing.
     */
    public void removeSelectedLink() {
        RicherEditText lastFocusEditor = mEditorContext.lastFocusEdit;
        int selectionStart = lastFocusEditor.getSelectionStart();
        int selectionEnd = lastFocusEditor.getSelectionEnd();
        if (selectionStart == -1 || selectionStart == selectionEnd) {
            return;
        }

        MyUrlSpan[] urlSpan = lastFocusEditor.getText().getSpans(selectionStart, selectionEnd, MyUrlSpan.class);
        if (urlSpan == null || urlSpan.length == 0) {
            return;
        }
        fireChange();
        for (MyUrlSpan span : urlSpan) {
            lastFocusEditor.getText().removeSpan(span);
        }
        lastFocusEditor.enableLinkIfClickable();
    }

    /**
     * min and max order the ends, so a backwards selection works. It returns null for no
     * selection, a collapsed cursor or a range past the text. Example: a selection from 7 back to
     * 3 in 'hello world' gives 'lo w' with start 3 and end 7.
     */
    public SelectedTextObj getSelectedText() {
        RicherEditText lastFocusEditor = mEditorContext.lastFocusEdit;
        int selectionStart = Math.min(lastFocusEditor.getSelectionStart(), lastFocusEditor.getSelectionEnd());
        int selectionEnd = Math.max(lastFocusEditor.getSelectionStart(), lastFocusEditor.getSelectionEnd());
        int length = lastFocusEditor.getText().length();
        if (selectionStart == -1 || selectionStart == selectionEnd || selectionStart >= length || selectionEnd > length) {
            return null;
        }
        String selectedText = lastFocusEditor.getText().toString().substring(selectionStart, selectionEnd);
        return new SelectedTextObj(selectedText, selectionStart, selectionEnd);
    }

    public void insertLink(String linkUrl, String linkTitle) {
        _insertLink(linkUrl, linkTitle, false);
    }

    /**
     * For old articles the span keeps the raw title while the shown text is wrapped in 《》; an
     * empty title shows the URL. The link is inserted at the cursor (0 if none), then one space
     * after it, then one before, which shifts the link right by one. Example: cursor 3 and title
     * 'abc' put the link on [4, 7) with spaces at 3 and 7.
     */
    private void _insertLink(String linkUrl, String linkTitle, boolean isOldArticle) {
        fireChange();
        RicherEditText lastFocusEditor = mEditorContext.lastFocusEdit;
        MyUrlSpan myUrlSpan = new MyUrlSpan(linkUrl, linkTitle);
        myUrlSpan.setOldArticle(isOldArticle);
        if (isOldArticle) {
            linkTitle = String.format("《%s》", linkTitle);
        }

        if (StringUtil.isEmpty(linkTitle)) {
            linkTitle = linkUrl;
        }
        SpannableString link;
        link = new SpannableString(linkTitle);
        link.setSpan(myUrlSpan, 0, linkTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int spanStart = lastFocusEditor.getSelectionStart();
        if (spanStart < 0) {
            spanStart = 0;
        }
        lastFocusEditor
                .getText()
                .insert(spanStart, link)
                .insert(link.length() + spanStart, " ")
                .insert(spanStart, " ");
        lastFocusEditor.enableLinkClick();
    }

    /**
     * The old span's range is read before removeSpan, then that text is replaced by the new link
     * text. No surrounding spaces are added here.
     */
    public void replaceLink(String linkUrl, String linkTitle, MyUrlSpan preUrlSpan) {
        fireChange();
        RicherEditText lastFocusEditor = mEditorContext.lastFocusEdit;
        MyUrlSpan myUrlSpan = new MyUrlSpan(linkUrl, linkTitle);
        if (StringUtil.isEmpty(linkTitle)) {
            linkTitle = linkUrl;
        }
        SpannableString link = new SpannableString(linkTitle);
        link.setSpan(myUrlSpan, 0, linkTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable editable = lastFocusEditor.getText();
        int preLinkStart = editable.getSpanStart(preUrlSpan);
        int preLinkEnd = editable.getSpanEnd(preUrlSpan);
        editable.removeSpan(preUrlSpan);
        editable.replace(preLinkStart, preLinkEnd, link);
    }

    /**
     * Replaces the selected range with the same text carrying a new link span, then adds spaces
     * around it as _insertLink does. The SelectedTextObj must still match the editor's text, as it
     * does right after getSelectedText.
     */
    public void updateToLink(String linkUrl, SelectedTextObj selectedText) {
        fireChange();
        RicherEditText lastFocusEditor = mEditorContext.lastFocusEdit;
        String linkTitle = selectedText.selectedText;
        MyUrlSpan myUrlSpan = new MyUrlSpan(linkUrl, linkTitle);
        SpannableString link = new SpannableString(linkTitle);
        link.setSpan(myUrlSpan, 0, linkTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        lastFocusEditor
                .getText()
                .replace(selectedText.selectionStart, selectedText.selectionEnd, link)
                .insert(selectedText.selectionStart + link.length(), " ")
                .insert(selectedText.selectionStart, " ");
        lastFocusEditor.enableLinkClick();
    }

    /**
     * A non-blank focused editor first gets an empty editor below it. Each article is linked into
     * the current lastFocusEdit, and then a fresh empty editor below becomes lastFocusEdit, so
     * each article gets its own line. Example: two articles into a blank editor give a link line,
     * a link line and an empty line, which takes focus.
     */
    public void insertOldArticle(List<VellefenNote> articleList) {
        if (articleList == null || articleList.size() == 0) {
            return;
        }
        RicherEditText lastFocusEditor = mEditorContext.lastFocusEdit;
        int lastEditIndex = allLayout.indexOfChild(lastFocusEditor);
        if (lastFocusEditor.getText().toString().trim().length() != 0) {
            mEditorContext.lastFocusEdit = addEditTextAtIndex(++lastEditIndex, "");
        }
        for (VellefenNote oldArticle : articleList) {
            _insertLink(oldArticle.getWeb_url(), oldArticle.getTitle(), true);
            mEditorContext.lastFocusEdit = addEditTextAtIndex(++lastEditIndex, "");
        }
        mEditorContext.lastFocusEdit.requestFocus();
    }

    public RicherEditText getLastFocusRicherEditText() {
        return mEditorContext.lastFocusEdit;
    }

    /**
     * Asks every image span and every view in hrViews to finish editing, then clears hasChange so
     * the next edit posts a new ContentChangeEvent.
     */
    public void finishEdit() {
        for (ImageSpanView imageSpanView : mEditorContext.imageSpanMap.values()) {
            imageSpanView.finishEdit();
        }
        for (HrView hrView : mEditorContext.hrViews) {
            hrView.finishEdit();
        }
        hasChange = false;
    }

    /**
     * Closes only the span last put in edit mode; lastFocusImageSpan itself is kept.
     */
    public void finishImageSpanEdit() {
        if (mEditorContext.lastFocusImageSpan != null) {
            mEditorContext.lastFocusImageSpan.hideEditMode();
        }
    }

    public EditorTemplate getTemplate() {
        return template;
    }

    /**
     * A non-null template is initialised with this editor and sets the focused editor's hint.
     * addImageViewAtIndex also applies it to every image span created afterwards, and null simply
     * clears it.
     */
    public void setTemplate(EditorTemplate template) {
        this.template = template;
        if(template!=null){
            template.initOnPreLoad(this);
            template.richerTextHint(mEditorContext.lastFocusEdit);
        }
    }
}
