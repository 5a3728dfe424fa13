package com.soltevio.vertretungsplan.comparators;

import com.soltevio.vertretungsplan.objects.Substitution;
import com.paour.comparator.NaturalOrderComparator;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubstitutionComparator implements Comparator<Substitution> {

	private final NaturalOrderComparator comp = new NaturalOrderComparator();
	
	@Override
	public int compare(Substitution s0, Substitution s1) {
		// Substitutions without a lesson sort after those with one. Two lesson-less entries fall
		// back to their toString order.
		if(s0.getLesson() == null && s1.getLesson() == null){
			return s0.toString().compareTo(s1.toString());
		}else if(s0.getLesson() == null){
			return 1; // s1 should be first
		}else if(s1.getLesson() == null){
			return -1; // s0 should be first
		}else{
			// Matches whole time ranges such as "8:00 - 9:30" or "13.15-14.00". Entries whose
			// lesson is a time range sort after those with a plain lesson label.
			Pattern pattern = Pattern.compile("(?:2[0-3]|[0-1]?[0-9])[.:][0-5][0-9]\\s*-\\s*(?:2[0-3]|[0-1]?[0-9])[.:][0-5][0-9]");
			Matcher matcher0 = pattern.matcher(s0.getLesson());
			Matcher matcher1 = pattern.matcher(s1.getLesson());
			if(matcher0.matches() && matcher1.matches()){
				// both are lesson times
				return compareLessons(s0, s1);
			}else if(matcher0.matches()){
				// only s0 is lesson time
				return 1; // s1 is the actual lesson and should be first
			}else if(matcher1.matches()){
				// only s1 is lesson time
				return -1; // s0 is the actual lesson and should be first
			}else{
				// no lesson time
				return compareLessons(s0, s1);
			}
		}
	}

	private int compareLessons(Substitution s0, Substitution s1) {
		// Natural order puts lesson "2" before "10". Ties fall back to toString, so only identical
		// text compares equal.
		int lessonCompare = comp.compare(s0.getLesson(), s1.getLesson());
		if(lessonCompare != 0) return lessonCompare;
		else return s0.toString().compareTo(s1.toString());
	}

}
