// Stand-in for the Facebook SDK's LikeView: only its ObjectType names are used.
package com.facebook.share.widget;

public class LikeView {
    public enum ObjectType {
        PAGE("page");

        private final String name;

        ObjectType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
