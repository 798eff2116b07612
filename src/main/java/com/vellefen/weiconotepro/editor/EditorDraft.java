/*
 * Holds one draft article's content and settings and turns them into the publishable article form.
 * The body is a list of DraftBody items. toArticleHtml joins their HTML and wraps each run of list
 * items in ul tags. toDraftArticle collects the distinct image ids, builds the HTML, maps the
 * images to pic0, pic1 and so on, and applies pay and reward settings from UsersPayValues.
 * toArticle turns that into JSON and records its length. Timestamps are in seconds, the id is the
 * millisecond clock as text, and the body must be set before any conversion.
 */
package com.vellefen.weiconotepro.editor;

import android.support.annotation.NonNull;

import com.vellefen.weiconotepro.base.BaseType;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.payforsina.UsersPayValues;
import com.vellefen.weiconotepro.upload.DraftArticle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 草稿箱中的每一项。
 */
public class EditorDraft extends BaseType {
    private List<DraftBody> body;
    private DraftCover cover;
    private long template_id;
    private String title;
    private String summary;
    private String preview_text;
    private String preview_image_path;
    private String platform;
    private int templateCode;
    private boolean payEnable;
    private long create_time;
    private String preview_image;
    private long modified_time;

    private String id;

    /**
     * isEmpty treats zero here as having no content, without looking at the body list.
     */
    private int total_count;
    /**
     * Set by toArticle to the length of the JSON it produced.
     */
    private int after_changecode_count;
    private int base_version;

    private String uploadedServerUrl;
    private String uploadedWeixinUrl;

    private int systemType;


    public int getAfter_changecode_count() {
        return after_changecode_count;
    }

    public void setAfter_changecode_count(int after_changecode_count) {
        this.after_changecode_count = after_changecode_count;
    }

    /**
     * Starts the version at 1 and stamps the create and modified times with the epoch clock in
     * seconds. The clock is read twice, so the two values can differ by one if a second boundary
     * falls between the reads.
     */
    public void init() {
        setBase_version(1);
        setCreate_time(System.currentTimeMillis() / 1000);
        setModified_time(System.currentTimeMillis() / 1000);
    }

    /**
     * The id is the current millisecond clock as a decimal string, so two calls in the same
     * millisecond give the same id.
     */
    public void generateId() {
        setId(String.valueOf(System.currentTimeMillis()));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<DraftBody> getBody() {
        return body;
    }

    public void setBody(List<DraftBody> body) {
        this.body = body;
    }

    public DraftCover getCover() {
        return cover;
    }

    public void setCover(DraftCover cover) {
        this.cover = cover;
    }

    public long getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(long template_id) {
        this.template_id = template_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPreview_text() {
        return preview_text;
    }

    public void setPreview_text(String preview_text) {
        this.preview_text = preview_text;
    }

    public String getPreview_image() {
        return preview_image;
    }

    public void setPreview_image(String preview_image) {
        this.preview_image = preview_image;
    }

    public String getPreview_image_path() {
        return preview_image_path;
    }

    public void setPreview_image_path(String preview_image_path) {
        this.preview_image_path = preview_image_path;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getBase_version() {
        return base_version;
    }

    public void setBase_version(int base_version) {
        this.base_version = base_version;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getUploadedServerUrl() {
        return uploadedServerUrl;
    }

    public void setUploadedServerUrl(String uploadedServerUrl) {
        this.uploadedServerUrl = uploadedServerUrl;
    }

    public String getUploadedWeixinUrl() {
        return uploadedWeixinUrl;
    }

    public void setUploadedWeixinUrl(String uploadedWeixinUrl) {
        this.uploadedWeixinUrl = uploadedWeixinUrl;
    }

    public int getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(int templateCode) {
        this.templateCode = templateCode;
    }

    public boolean isPayEnable() {
        return payEnable;
    }

    public void setPayEnable(boolean payEnable) {
        this.payEnable = payEnable;
    }

    public void updateServerUrl(String uploadedServerUrl) {
        // The single-argument form posts with isWeichat set to false.
        updateServerUrl(uploadedServerUrl, false);
    }

    /**
     * Posts a ServerUrlUpdateEvent carrying the url and the flag to the default EventBus. This
     * object's fields are left as they are.
     */
    public void updateServerUrl(String uploadedServerUrl, boolean isWeichat) {
        EventBus.getDefault().post(new Events.ServerUrlUpdateEvent(uploadedServerUrl, isWeichat));
    }

    public String toArticleHtml(List<String> pics, int htmlImageType) {
        StringBuffer result = new StringBuffer();
        //当前是否处于ul列表内，使用的是html list
        boolean lastChildIsLi = false;
        // getBody() must not be null here, or the for-each throws NullPointerException. Example:
        // items li, li, paragraph, li give <ul>, li, li, </ul>, paragraph, <ul>, li, and finally
        // </ul> from the check after the loop.
        for (DraftBody draftBody : getBody()) {
            if (draftBody.isLi() && !lastChildIsLi) {
                lastChildIsLi = true;
                result.append("<ul>");
            } else if (!draftBody.isLi() && lastChildIsLi) {
                lastChildIsLi = false;
                result.append("</ul>");
            }
            result.append(draftBody.toArticleHtml(pics, htmlImageType));
        }
        //最后一项是列表项时，需要补上结尾的</ul>
        if (lastChildIsLi) {
            result.append("</ul>");
        }
        return result.toString();
    }

    public String toArticle() {
        return toArticle(1);
    }

    /**
     * 生成富文本对象
     *
     * @return
     */
    public String toArticle(int htmlImageType) {
        DraftArticle article = toDraftArticle(htmlImageType);
        String json = article.toJson();
        // Each call overwrites the count with the JSON string's char length; for example, a
        // 1200-character JSON sets it to 1200.
        after_changecode_count = json.length();
        return json;
    }

    @NonNull
    public DraftArticle toDraftArticle(int htmlImageType) {
        DraftArticle article = new DraftArticle();
        article.setTitle(getTitle());
        // A missing cover becomes an empty string rather than null in the article.
        article.setCover(cover != null ? cover.getImageId() : "");

        List<String> pics = new ArrayList<>();
        for (DraftBody draftBody : getBody()) {
            // Only img items count, and contains keeps the first occurrence of each id, so body
            // images a, b, a give pics [a, b].
            if (RicherType.img.getTag().equals(draftBody.getType()) && !pics.contains(draftBody.getImageId())) {
                pics.add(draftBody.getImageId());
            }

        }
        article.setContent(toArticleHtml(pics, htmlImageType));
        article.setSummary(getSummary());
        Map<String, String> picMap = new LinkedHashMap<>();
        int len = pics.size();
        for (int i = 0; i < len; i++) {
            // Keys follow list order, so [a, b] becomes pic0=a, pic1=b. The LinkedHashMap keeps
            // that order when iterated.
            picMap.put("pic" + i, pics.get(i));
        }

        article.setPids(picMap);

        // With no pay values set, the article keeps its default pay and reward fields and its
        // content stays whole.
        if (getUsersPayValues() != null) {
            article.setPay_type(getUsersPayValues().getPayType());
            article.setPay_price(getUsersPayValues().getPrice());
            if (article.getPay_type() != UsersPayValues.PAY_TYPE_FREE) {
                //付费文章按<pay/>拆分免费内容和付费内容
                String[] fullContent = article.getContent().split(DraftBody.PAY_HTML_TAG);
                if (fullContent.length == 2) { //正常情况下
                    article.setContent(fullContent[0]); //免费内容
                    article.setPay_content(fullContent[1]); //付费内容
                } else {  //没有正确的<pay/>分隔就当免费文章发
                    article.setPay_type(UsersPayValues.PAY_TYPE_FREE); //0为免费文章
                    article.setPay_price(0.00);
                }

            }
            //+++++++ 打赏内容 +++++++++
            article.setReward_enable(getUsersPayValues().isReward());
            // The reward settings are copied even when the pay split has fallen back to a free
            // article.
            article.setReward_attract(getUsersPayValues().getAttract());
        }
        return article;
    }


    /**
     * True only when all six checks hold. The body list is not inspected, so a draft with body
     * items but total_count 0 and no title, cover, summary or preview counts as empty.
     */
    public boolean isEmpty() {
        return getTotal_count() == 0 &&
                StringUtil.isEmpty(getTitle()) &&
                getCover() == null &&
                StringUtil.isEmpty(getSummary()) &&
                StringUtil.isEmpty(getPreview_image_path()) &&
                StringUtil.isEmpty(getPreview_image());
    }

    public int getSystemType() {
        return systemType;
    }

    public void setSystemType(int systemType) {
        this.systemType = systemType;
    }

    public UsersPayValues getUsersPayValues() {
        return usersPayValues;
    }

    public void setUsersPayValues(UsersPayValues usersPayValues) {
        this.usersPayValues = usersPayValues;
    }

    /**
     * Holds the pay and reward settings read by toDraftArticle. When it is null, none of those
     * fields are set on the article.
     */
    private UsersPayValues usersPayValues;

    /**
     * 最近修改时间
     *
     * @return
     */
    public long getModified_time() {
        return modified_time;
    }

    public void setModified_time(long modified_time) {
        this.modified_time = modified_time;
    }
}
