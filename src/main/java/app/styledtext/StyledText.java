/*
 * An immutable pair of an optional label and a required color string, created only through its
 * builder, which rejects a null or empty color. equals and hashCode both use both fields and treat
 * two null labels as equal.
 */
package app.styledtext;

import android.text.TextUtils;

public class StyledText {
    private final String label;
    private final String color;
    private StyledText(String label, String color) {
        this.label = label;
        this.color = color;
    }

    public static StyledText.StyledTextBuilder builder() {
        return new StyledText.StyledTextBuilder();
    }

    public String getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof StyledText)) {
            return false;
        }
        StyledText other = (StyledText)obj;
        // Unequal hashes mean unequal objects, so this returns early before any string comparison.
        if (this.hashCode() != other.hashCode()) {
            return false;
        }
        // Labels match when both are null or both are equal; a null label on only one side fails
        // here.
        if (this.label == null && other.label != null || this.label != null && !this.label.equals(other.label)) {
            return false;
        }
        // color needs no null check because build rejects a null or empty color.
        if (!this.color.equals(other.color)) return false;
        return true;
    }


    @Override
    public int hashCode() {
        // A null label adds nothing, so label "a" with color "b" hashes to "a".hashCode() +
        // "b".hashCode(), while a null label with "b" hashes to "b".hashCode() alone.
        if (this.label != null) {
            return this.label.hashCode() + this.color.hashCode();
        }
        return this.color.hashCode();
    }

    public static class StyledTextBuilder {
        private String label;
        private String color;

        public StyledText build() {
            if (TextUtils.isEmpty(this.color)) {
                throw new IllegalArgumentException("Text model must have a color");
            }
            return new StyledText(this.label, this.color);
        }

        public StyledTextBuilder setColor(String color) {
            this.color = color;
            return this;
        }

        public StyledTextBuilder setLabel(String label) {
            this.label = label;
            return this;
        }
    }
}
