/*
 * Stores one item of the main list: a title, subtitle, news content, date, time, an icon string
 * and an ordered list of photos, each a url with a caption. The copy constructor rebuilds the
 * photo list entry by entry, so adding photos to a copy leaves the source untouched. Photos are
 * read back by index through getPhotoUrl and getPhotoCaption.
 */
package com.elriren.glorioso117.DataStructures;

import java.util.ArrayList;
import java.util.List;

public class ItemMainListView {

    /**
     * Private pair of a photo url and its caption; neither value is changed after construction.
     */
    private class PhotoProperties {

        PhotoProperties(String in_strUrlPhoto, String in_strCaption) {
            super();
            m_strUrlPhoto = in_strUrlPhoto;
            m_strCaption = in_strCaption;
        }

        PhotoProperties(PhotoProperties in_properties) {
            super();
            m_strUrlPhoto = in_properties.getPhoto();
            m_strCaption = in_properties.getCaption();
        }

        public String getPhoto() {
            return (m_strUrlPhoto);
        }

        public String getCaption() {
            return (m_strCaption);
        }

        String m_strUrlPhoto = null;
        String m_strCaption = null;
    }
    /**
     * The text fields start as empty strings while the icon starts as null, so callers must expect
     * a null icon on a new item.
     */
    String m_strImageIcon = null;
    List<PhotoProperties> m_lstPhotos = new ArrayList<PhotoProperties>();
    String m_strTitle = "";
    String m_strSubTitle = "";
    String m_strContentNews = "";
    String m_strDate = "";
    String m_strTime = "";

    public ItemMainListView() {
        super();
    }

    public ItemMainListView(ItemMainListView in_itemList) {
        super();
        m_strTitle = in_itemList.getTitle();
        m_strSubTitle = in_itemList.getSubTitle();
        m_strContentNews = in_itemList.getContent();
        m_strDate = in_itemList.getDate();
        m_strTime = in_itemList.getTime();
        m_strImageIcon = in_itemList.getIcon();

        if (in_itemList.getNumberPhotos() > 0) {
            // Each photo is rebuilt from the source's url and caption rather than sharing its
            // PhotoProperties objects; with zero photos nothing is added.
            for (int i = 0; i < in_itemList.getNumberPhotos(); i++) {
                PhotoProperties photo = new PhotoProperties(in_itemList.getPhotoUrl(i), in_itemList.getPhotoCaption(i));
                m_lstPhotos.add(photo);
            }
        }
    }

    public void setTitle(String in_strTitle) {
        m_strTitle = in_strTitle;
    }

    public String getTitle() {
        return (m_strTitle);
    }

    public void setSubTitle(String in_strSubTitle) {
        m_strSubTitle = in_strSubTitle;
    }

    public String getSubTitle() {
        return (m_strSubTitle);
    }

    public void setContent(String in_strContent) {
        m_strContentNews = in_strContent;
    }

    public String getContent() {
        return (m_strContentNews);
    }

    public void setDate(String in_strDate) {
        m_strDate = in_strDate;
    }

    public String getDate() {
        return (m_strDate);
    }

    public void setTime(String in_strTime) {
        m_strTime = in_strTime;
    }

    public String getTime() {
        return (m_strTime);
    }

    public void setIcon(String in_strImageIcon) {
        m_strImageIcon = in_strImageIcon;
    }

    public String getIcon() {
        return (m_strImageIcon);
    }

    public int getNumberPhotos() {
        return (m_lstPhotos.size());
    }

    /**
     * Photos keep the order in which they are added, and that order gives the index used by the
     * getters.
     */
    public void addPhoto(String urlPhoto, String captionPhoto) {
        PhotoProperties photo = new PhotoProperties(urlPhoto, captionPhoto);
        if (photo != null) {
            m_lstPhotos.add(photo);
        }
    }

    /**
     * The index must lie between 0 and getNumberPhotos() minus one, or the list lookup throws
     * IndexOutOfBoundsException; getPhotoCaption has the same rule.
     */
    public String getPhotoUrl(int in_iIndex) {
        PhotoProperties phProp = m_lstPhotos.get(in_iIndex);
        return (phProp.getPhoto());
    }

    public String getPhotoCaption(int in_iIndex) {
        PhotoProperties phProp = m_lstPhotos.get(in_iIndex);
        return (phProp.getCaption());
    }
}
