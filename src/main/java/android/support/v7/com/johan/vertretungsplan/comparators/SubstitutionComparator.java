/*
 * Sorts substitutions by lesson. Entries without a lesson go last. Lessons written as a clock
 * range such as "8:00 - 9:30" sort after all other lessons. Ties within a group are broken by
 * natural-order lesson comparison, then by toString.
 */
package android.support.v7.com.johan.vertretungsplan.comparators;

import com.paour.comparator.NaturalOrderComparator;

import com.soltevio.vertretungsplan.objects.Substitution;

import java.util.Comparator;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubstitutionComparator implements Comparator<Substitution> {
	private final NaturalOrderComparator comp=new NaturalOrderComparator();
	
	@Override
	public int compare(Substitution s1, Substitution s2){
		// When neither has a lesson, toString still gives a fixed order.
		if(s1.getLesson()==null&&s2.getLesson()==null)
			return s1.toString().compareTo(s2.toString());
		if(s1.getLesson()==null)
			return 1;
		if(s2.getLesson()==null)
			return -1;
		
		// The whole lesson must be the range, so "7:45-8:30" matches but "1. 7:45-8:30" does not
		// and sorts with the plain lessons.
		Pattern linePattern=Pattern.compile("(?:2[0-3]|[0-1]?[0-9])[.:][0-5][0-9]\\s*-\\s*(?:2[0-3]|[0-1]?[0-9])[.:][0-5][0-9]");
		Matcher m1= linePattern.matcher(s1.getLesson());
		Matcher m2= linePattern.matcher(s2.getLesson());
		if(m1.matches()&&m2.matches()) return compareLessons(s1, s2);
		if(m1.matches()) return 1;
		if(m2.matches()) return -1;
		return compareLessons(s1, s2);
	}
	private int compareLessons(Substitution s1, Substitution s2){
		int ret= comp.compare(Objects.requireNonNull(s1.getLesson()), Objects.requireNonNull(s2.getLesson()));
		if(ret!=0) return ret;
		
		// Equal lessons fall back to toString, so different substitutions in the same lesson still
		// get a stable order.
		return s1.toString().compareTo(s2.toString());
	}
}
