// Stands in for a Play Billing internal class whose static field read triggers its initialisation.
package com.google.android.gms.internal.play_billing;

public final class u {
    public static int a;
}
