package com.garvato.core.plugincenter;

/**
 * A plug-in shown as a row of the discovery list: what the row shows and where it goes, and the
 * position it takes in the list.
 */
public class PluginItem {
    private int id;
    private String name;
    private String thumb;
    private String subTitle;
    private String actionUrl;
    private int redStar;
    private int redNew;
    private int type;
    private int lineType;
    private int position;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public int getRedStar() {
        return redStar;
    }

    public int getRedNew() {
        return redNew;
    }

    public int getType() {
        return type;
    }

    public int getLineType() {
        return lineType;
    }

    public int getPosition() {
        return position;
    }
}
