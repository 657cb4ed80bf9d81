/*
 * Plain data holder for one material image, set and read only through its setters and getters.
 */
package com.xh.business_module.db;

/**
 * One image of a material, with its page index.
 */
public class MaterialInfoDetailEntity {

    private Long id;
    /**
     * Primitive int, so an index never set reads as 0.
     */
    private int index;
    private String imageUrl;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
