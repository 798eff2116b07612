/*
 * One block of a saved editor draft, a Gson-serialisable bean in which imageId goes out under the
 * JSON name "url". toArticleHtml turns the block into an HTML fragment chosen by its type tag.
 * Image blocks become an img tag whose source depends on imageUrlType. Rule blocks become a pay
 * tag or an hr. Anything else becomes its value wrapped in an element named by the type itself.
 */
package com.vellefen.weiconotepro.editor;

import com.google.gson.annotations.SerializedName;
import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.base.qiniu.QiniuService;

import java.util.List;

public class DraftBody
{
    /**
     * Matched against RicherType tags. For text blocks the same string is also used as the HTML
     * element name.
     */
    private String type;
    private String value;
    /**
     * For rule blocks, Hr_type_pay selects PAY_HTML_TAG; any other value gives a plain hr.
     */
    private int sub_type;

    /**
     * Holds the remote image identifier or URL that toArticleHtml puts into the img source.
     */
    @SerializedName("url")
    private String imageId;

    private int image_width;
    private int image_height;
    /**
     * img desc
     */
    private String description;
    private String image_path;

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public int getSub_type()
    {
        return sub_type;
    }

    public void setSub_type(int sub_type)
    {
        this.sub_type = sub_type;
    }

    public String getImageId()
    {
        return imageId;
    }

    public void setImageId(String imageId)
    {
        this.imageId = imageId;
    }

    public int getImage_width()
    {
        return image_width;
    }

    public void setImage_width(int image_width)
    {
        this.image_width = image_width;
    }

    public int getImage_height()
    {
        return image_height;
    }

    public void setImage_height(int image_height)
    {
        this.image_height = image_height;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getImage_path()
    {
        return image_path;
    }

    public void setImage_path(String image_path)
    {
        this.image_path = image_path;
    }

    /**
     * imageUrlType 1 refers to the image by its position in imagesList. If imageId is third in the
     * list, src becomes "{key=pic2}", and an image not in the list yields "". Type 0 prefixes the
     * host from Constant.host, and any other value prefixes QiniuService.domain.
     */
    public String toArticleHtml(List<String> imagesList, int imageUrlType)
    {
        String result = "";
        if (RicherType.img.getTag().equals(type))
        {
            // An image whose description was never set gets an empty alt text.
            String alt = description == null ? "" : description;
            if (imageUrlType == 1)
            {
                int index = imagesList.indexOf(imageId);
                if (index == -1) return result;
                result = String.format("<p><img src=\"{key=pic%s}\" alt=\"%s\"></p>", index, alt);
            }
            else if (imageUrlType == 0)
            {
                //返回预览新浪图床地址
                result = String.format("<p><img src=\"" + Constant.host("http://ww1.sinaimg.cn/bmiddle/") + "%s\" alt=\"%s\"></p>", imageId, alt);
            }
            else
            {
                //返回预览qiniu地址
                result = String.format("<p><img src=\"" + QiniuService.domain + "/%s\" alt=\"%s\"></p>", imageId, alt);
            }
        }
        else if (RicherType.hr.getTag().equals(type))
        {
            if (sub_type == Hr_type_pay)
            {
                result = PAY_HTML_TAG;
            }
            else
            {
                result = "<hr/>";
            }
        }
        else
        {
            // Placeholder blocks of non-image, non-rule types render to nothing.
            if (plachHolder)
            {
                return "";
            }
            String finalValue = value;
            // Strike tags become del, e.g. type "p" with "a<strike>b</strike>" renders
            // "<p>a<del>b</del></p>". The %1$s format reuses the type for both the opening and
            // closing tag.
            if (finalValue.contains("<strike>"))
            {
                finalValue = finalValue.replace("<strike>", "<del>").replace("</strike>", "</del>");
            }
            result = String.format("<%1$s>%2$s</%1$s>", type, finalValue);
        }
        return result;
    }


    public static final String PAY_HTML_TAG = "<pay/>";

    public static final int Image_type_normal = 0;
    public static final int Image_type_template = 1;
    public static final int Hr_type_normal = 0;
    public static final int Hr_type_pay = 1;

    public boolean isLi()
    {
        return RicherType.li.getTag().equals(type);
    }


    /**
     * When true, toArticleHtml returns "" for this block unless it is an image or rule block.
     */
    private boolean plachHolder;

    public void setPlachHolder(boolean plachHolder)
    {
        this.plachHolder = plachHolder;
    }

    public boolean isPlachHolder()
    {
        return plachHolder;
    }
}
