/*
 * Locally created record of a topic the user made, holding the title and description entered; both
 * are set only through the constructor and never change afterwards.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;

/**
 * A topic the user created, kept in prefs under "topic_history" + user id.
 */
public class TopicHistory implements Serializable {

    private String title;
    private String description;

    public TopicHistory(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
