/*
 * Carries a list of entitlement types to event receivers; the constructor keeps the caller's own
 * list, so later changes to it show through.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18leaveessp.model.EntitlementType;

import java.util.List;

/** The entitlement types chosen in an EntitlementListParams' choice. */
public class EntitlementsChangedEvent {
    private final List<EntitlementType> entitlements;

    public EntitlementsChangedEvent(List<EntitlementType> entitlements) {
        this.entitlements = entitlements;
    }

    public List<EntitlementType> getEntitlements() { return entitlements; }
}
