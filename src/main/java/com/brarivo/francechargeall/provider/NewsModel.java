/*
 * Immutable value for one news article, with private fields and getters only. It is built either
 * by the database, through the empty constructor, or by the six-argument constructor, and is
 * afterwards only read.
 */
package com.brarivo.francechargeall.provider;

/**
 * One article of the "newsfr" database node; the database fills it by its field names.
 */
public class NewsModel {
    private String date;
    private String title;
    private String desc;
    private String source;
    private String imagen;
    private String link;

    /**
     * Required by the database mapper, which creates the object empty before setting its fields.
     */
    public NewsModel() {
    }

    public NewsModel(String date, String title, String desc, String source, String imagen, String link) {
        this.date = date;
        this.title = title;
        this.desc = desc;
        this.source = source;
        this.imagen = imagen;
        this.link = link;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getSource() {
        return source;
    }

    public String getImagen() {
        return imagen;
    }

    public String getLink() {
        return link;
    }
}
