/*
 * Plain data holder for a template entry: id, content, name, a numeric display cover and an inner
 * cover string, each with a getter and a setter. The negative ids TemplateDiary and TemplatePics
 * mark the two built-in presets, which TemplateActivity checks to pick an editor class.
 */
package com.vellefen.weiconotepro.template;

import com.vellefen.weiconotepro.base.BaseType;

public class TemplateInfo extends BaseType {

    public static final long TemplateDiary = -10;
    public static final long TemplatePics = -11;
    private long template_id;
    private String template_content;
    private String template_inner_cover;
    /**
     * Integer rather than int, so it can be null, as it is after the no-argument constructor.
     */
    private Integer template_display_cover;
    private String template_name;

    /**
     * Argument order is id, content, name, display cover, inner cover, which differs from the
     * field order.
     */
    public TemplateInfo(long template_id, String template_content, String template_name, Integer
        template_display_cover, String template_inner_cover) {
        this.template_id = template_id;
        this.template_content = template_content;
        this.template_name = template_name;
        this.template_display_cover = template_display_cover;
        this.template_inner_cover = template_inner_cover;
    }

    /**
     * Leaves template_id at 0, which matches neither preset id.
     */
    public TemplateInfo() {
    }

    public long getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(long template_id) {
        this.template_id = template_id;
    }

    public String getTemplate_content() {
        return template_content;
    }

    public void setTemplate_content(String template_content) {
        this.template_content = template_content;
    }

    public String getTemplate_inner_cover() {
        return template_inner_cover;
    }

    public void setTemplate_inner_cover(String template_inner_cover) {
        this.template_inner_cover = template_inner_cover;
    }

    public Integer getTemplate_display_cover() {
        return template_display_cover;
    }

    public void setTemplate_display_cover(Integer template_display_cover) {
        this.template_display_cover = template_display_cover;
    }

    public String getTemplate_name() {
        return template_name;
    }

    public void setTemplate_name(String template_name) {
        this.template_name = template_name;
    }
}
