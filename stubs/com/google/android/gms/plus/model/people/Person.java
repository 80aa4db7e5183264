// Stand-in for Google+ (Play services): Person, a profile's display name and image. Written from this
// project's calls.
package com.google.android.gms.plus.model.people;

public final class Person {
    public static final class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String displayName;
    private final Image image;

    public Person(String displayName, String imageUrl) {
        this.displayName = displayName;
        this.image = new Image(imageUrl);
    }

    public String getDisplayName() {
        return displayName;
    }

    public Image getImage() {
        return image;
    }
}
