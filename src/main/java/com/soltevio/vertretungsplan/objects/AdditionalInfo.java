package com.soltevio.vertretungsplan.objects;

import java.util.Objects;

/**
 * A school-wide notice that belongs to no day, e.g. a message from the school management.
 */
public class AdditionalInfo {
    private String title;
    private String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AdditionalInfo)) return false;
        AdditionalInfo that = (AdditionalInfo) o;
        return Objects.equals(title, that.title) && Objects.equals(text, that.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, text);
    }
}
