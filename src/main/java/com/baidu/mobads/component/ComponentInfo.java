package com.baidu.mobads.component;

/**
 * 组件信息，包含组件的Title、Description、iconUrl
 */
public class ComponentInfo {
    /**
     * 组件标题
     */
    private String title;

    /**
     * 组件描述
     */
    private String description;

    /**
     * 组件icon链接
     */
    private String iconUrl;

    /**
     * 获取组件标题
     *
     * @return 返回标题
     */
    public String getTitle() {
        // Fields start as null. No setter checks its argument, so every getter may return null or
        // an empty string.
        return title;
    }

    /**
     * 设置组件标题
     *
     * @param title 组件标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取组件描述
     *
     * @return 返回描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 设置组件描述
     *
     * @param description 描述
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 获取icon链接
     *
     * @return 返回icon链接
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * 设置icon链接
     *
     * @param iconUrl icon链接
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
