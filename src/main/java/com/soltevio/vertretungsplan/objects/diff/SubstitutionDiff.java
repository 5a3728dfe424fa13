/*
 * Pairs the old and new version of one substitution: classes come from the new version, the text
 * compares both versions, and equality and hashing use the two together.
 */
package com.soltevio.vertretungsplan.objects.diff;

import com.soltevio.vertretungsplan.objects.Substitution;

import java.util.Objects;
import java.util.Set;

/**
 * A substitution that changed between two versions of a schedule.
 */
public class SubstitutionDiff {
    private Substitution oldSubstitution;
    private Substitution newSubstitution;

    public Substitution getOldSubstitution() {
        return oldSubstitution;
    }

    public Substitution getNewSubstitution() {
        return newSubstitution;
    }

    /**
     * component1 and component2 let Kotlin code destructure a diff into its old and new
     * substitution.
     */
    public Substitution component1() {
        return oldSubstitution;
    }

    public Substitution component2() {
        return newSubstitution;
    }

    public Set<String> getClasses() {
        return newSubstitution.getClasses();
    }

    /**
     * The new text, as del/ins markup where it differs from the old one.
     */
    public String getText() {
        String before = oldSubstitution.getText();
        String now = newSubstitution.getText();
        // Equal texts give back the new text unchanged, while "Raum 12" against "Raum 14" gives
        // "<del>Raum 12</del> <ins>Raum 14</ins>".
        if (before.equals(now)) return now;
        return "<del>" + before + "</del> <ins>" + now + "</ins>";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SubstitutionDiff)) return false;
        SubstitutionDiff that = (SubstitutionDiff) o;
        return Objects.equals(oldSubstitution, that.oldSubstitution) && Objects.equals(newSubstitution, that.newSubstitution);
    }

    @Override
    public int hashCode() {
        return Objects.hash(oldSubstitution, newSubstitution);
    }
}
