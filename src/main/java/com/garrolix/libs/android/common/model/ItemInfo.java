/*
 * Plain holder for a list entry's title, URL, type string and selected flag.
 */
package com.garrolix.libs.android.common.model;

public class ItemInfo
{
    private String title;
    private String url;
    private boolean selected;
    private String type;

    public ItemInfo()
    {
    }

    public String getTitle()
    {
        return title;
    }

    public String getType()
    {
        return type;
    }

    public String getUrl()
    {
        return url;
    }

    public boolean isSelected()
    {
        return selected;
    }

    /**
     * Only setSelected changes what isSelected returns; setChecked and setEnabled leave every
     * field as it is.
     */
    public void setChecked(boolean selected)
    {
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public void setEnabled(boolean enabled)
    {
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
