// Stand-in for the Facebook SDK's GameRequestContent: message, title, data and recipient filter of
// a game request.
package com.facebook.share.model;

public class GameRequestContent {
    public enum Filters {
        APP_USERS, APP_NON_USERS
    }

    private final String message;
    private final String title;
    private final String data;
    private final Filters filters;

    private GameRequestContent(Builder b) {
        message = b.message;
        title = b.title;
        data = b.data;
        filters = b.filters;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    public Filters getFilters() {
        return filters;
    }

    /**
     * Only message, title, data and filters can be set here; the SDK builder also takes
     * recipients, an action type and an object id.
     */
    public static class Builder {
        private String message;
        private String title;
        private String data;
        private Filters filters;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
