/*
 * Groups a material's images under an id; setImage keeps the caller's list itself and getImage
 * returns that same list, null until set.
 */
package com.xh.business_module.db;

import java.util.List;

/**
 * The material of a task: its images.
 */
public class MaterialInfoEntity {

    private Long id;
    private List<MaterialInfoDetailEntity> image;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<MaterialInfoDetailEntity> getImage() {
        return image;
    }

    public void setImage(List<MaterialInfoDetailEntity> image) {
        this.image = image;
    }
}
