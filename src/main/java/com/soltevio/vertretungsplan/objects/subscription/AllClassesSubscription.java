package com.soltevio.vertretungsplan.objects.subscription;

/**
 * The whole schedule.
 */
public class AllClassesSubscription extends Subscription {
}
