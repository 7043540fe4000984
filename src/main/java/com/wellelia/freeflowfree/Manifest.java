/*
 * Declares the payment broadcast permission name as a nested string constant.
 */
package com.wellelia.freeflowfree;

public final class Manifest {
    public static final class permission {
        public static final String PAYMENT_BROADCAST_PERMISSION="com.wellelia.freeflow.PAYMENT_BROADCAST_PERMISSION";
    }
}
