/*
 * Plain mutable model for one item in a scroller. The base class holds count, index, title,
 * position and four display flags, and two nested subclasses add a payload: a Drawable in one, a
 * Bitmap with a load state in the other. Each subclass constructor fixes count, 1 for a drawable
 * item and 2 for an image item. reset puts every field back to a blank value, and the image
 * variant also recycles its bitmap. No setter checks its input, and nothing is synchronized.
 */
package com.xiaomi.jr.card.display.scroller;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ScrollerItem {
    /**
     * STATE_* and KIND_* are plain int codes that no base-class field stores; ImageItem declares
     * its own STATE_READY and STATE_DONE with the same values, 1 and 2.
     */
    public static final int STATE_NORMAL = 1;
    public static final int STATE_LOADING = 2;

    public static final int KIND_TEXT = 1;
    public static final int KIND_IMAGE = 2;
    public static final int KIND_DRAWABLE = 3;

    private int count;
    /**
     * A newly built item has index 0 and a null title, while reset gives -1 and an empty string,
     * so a fresh item and a reset item differ here.
     */
    private int index;
    private String title;
    private boolean loaded;
    private boolean visible;
    private boolean expanded;
    private boolean selected;
    private int position;

    public int getCount() {
        return this.count;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public int getIndex() {
        return this.index;
    }

    public int getPosition() {
        return this.position;
    }

    public String getTitle() {
        return this.title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void reset() {
        this.title = "";
        this.position = 0;
        this.index = -1;
        this.count = 0;
        this.loaded = false;
        this.selected = false;
        this.visible = false;
        this.expanded = false;
    }

    public static class DrawableItem extends ScrollerItem {

        private String category;
        private Drawable drawable;
        private String name;

        public DrawableItem(String name) {
            this.name = name;
            // Every drawable item starts with count 1; reset then sets it to 0 through
            // super.reset, and nothing here puts it back.
            this.setCount(1);
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public void reset() {
            super.reset();
            this.name = "";
            this.category = "";
            this.drawable = null;
        }
    }

    public static class ImageItem extends ScrollerItem {
        public static final int STATE_READY = 1;
        public static final int STATE_DONE = 2;
        private String name;
        private String category;
        private String extra;
        private Bitmap bitmap;
        private int state;

        /**
         * A new image item starts in STATE_READY with count 2; name and category may be null, and
         * getKey then writes them as the text null.
         */
        public ImageItem(String name, String category) {
            this.name = name;
            this.category = category;
            this.state = STATE_READY;
            this.setCount(2);
        }

        public String getKey() {
            // Joins name and category with an underscore: name card and category front give
            // card_front, and a null name gives null_front.
            return this.name + "_" + this.category;
        }

        public int getState() {
            return this.state;
        }

        /**
         * Moves state from STATE_READY (1) to STATE_DONE (2); repeated calls change nothing, and
         * only reset moves it away from STATE_DONE.
         */
        public void markReady() {
            this.state = STATE_DONE;
        }

        public String getName() {
            return this.name;
        }

        public Bitmap getBitmap() {
            return this.bitmap;
        }

        public String getCategory() {
            return this.category;
        }

        public String getExtra() {
            return this.extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void reset() {
            super.reset();
            this.name = "";
            this.category = "";
            this.extra = "";
            // 0 matches neither STATE_READY nor STATE_DONE, so after reset getState reports a
            // third value until markReady is called.
            this.state = 0;
            // recycle frees the bitmap's pixel memory, so any other holder of the same Bitmap can
            // no longer draw it; the null check lets reset run twice without error.
            if (this.bitmap != null) {
                this.bitmap.recycle();
                this.bitmap = null;
            }
        }
    }
}
