/*
 * Groups backend handoffs and, once at construction, sorts them into ready, no-array-work and
 * fallback lists using each handoff's own predicates. The three tests are independent, so a
 * handoff appears in every list whose test it passes, and all lists keep input order and are
 * wrapped unmodifiable. Counts, first-of-list accessors, the fallback details and the batch-level
 * readiness read these fixed lists, so later calls do not re-run the handoff checks.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UForeignBoundaryArrayBackendHandoffBatch {

  private final List<XL16UForeignBoundaryArrayBackendHandoff> handoffs;
  private final List<XL16UForeignBoundaryArrayBackendHandoff> readyHandoffs;
  private final List<XL16UForeignBoundaryArrayBackendHandoff> noWorkHandoffs;
  private final List<XL16UForeignBoundaryArrayBackendHandoff> fallbackHandoffs;

  /**
   * A null varargs array yields an empty batch; otherwise each element is checked with
   * requireNotNull under the label handoff before fromList snapshots the list.
   */
  public static XL16UForeignBoundaryArrayBackendHandoffBatch of(
      XL16UForeignBoundaryArrayBackendHandoff... handoffs) {
    ArrayList<XL16UForeignBoundaryArrayBackendHandoff> list = new ArrayList<>();
    if (handoffs != null) {
      for (XL16UForeignBoundaryArrayBackendHandoff handoff : handoffs) {
        list.add(XL16UContracts.requireNotNull(handoff, "handoff"));
      }
    }
    return fromList(list);
  }

  public static XL16UForeignBoundaryArrayBackendHandoffBatch fromList(
      List<XL16UForeignBoundaryArrayBackendHandoff> handoffs) {
    return new XL16UForeignBoundaryArrayBackendHandoffBatch(XL16UContracts.snapshotList(handoffs, "handoffs"));
  }

  private XL16UForeignBoundaryArrayBackendHandoffBatch(List<XL16UForeignBoundaryArrayBackendHandoff> handoffs) {
    // Copies the snapshot into a fresh ArrayList before wrapping, so the stored list has its own
    // storage; the three filters then read this stored copy, not the argument.
    this.handoffs = Collections.unmodifiableList(new ArrayList<>(handoffs));
    this.readyHandoffs = Collections.unmodifiableList(filterReady(this.handoffs));
    this.noWorkHandoffs = Collections.unmodifiableList(filterNoWork(this.handoffs));
    this.fallbackHandoffs = Collections.unmodifiableList(filterFallback(this.handoffs));
  }

  /**
   * Each readyForArrayBackendHandoff call rebuilds that handoff's stage chain, and this happens
   * once per handoff here because the result is kept in the ready list.
   */
  private static List<XL16UForeignBoundaryArrayBackendHandoff> filterReady(
      List<XL16UForeignBoundaryArrayBackendHandoff> handoffs) {
    ArrayList<XL16UForeignBoundaryArrayBackendHandoff> result = new ArrayList<>();
    for (XL16UForeignBoundaryArrayBackendHandoff handoff : handoffs) {
      if (handoff.readyForArrayBackendHandoff()) {
        result.add(handoff);
      }
    }
    return result;
  }

  private static List<XL16UForeignBoundaryArrayBackendHandoff> filterNoWork(
      List<XL16UForeignBoundaryArrayBackendHandoff> handoffs) {
    ArrayList<XL16UForeignBoundaryArrayBackendHandoff> result = new ArrayList<>();
    for (XL16UForeignBoundaryArrayBackendHandoff handoff : handoffs) {
      if (handoff.hasNoArrayWork()) {
        result.add(handoff);
      }
    }
    return result;
  }

  private static List<XL16UForeignBoundaryArrayBackendHandoff> filterFallback(
      List<XL16UForeignBoundaryArrayBackendHandoff> handoffs) {
    ArrayList<XL16UForeignBoundaryArrayBackendHandoff> result = new ArrayList<>();
    for (XL16UForeignBoundaryArrayBackendHandoff handoff : handoffs) {
      if (handoff.requiresCompatibilitySourceFallback()) {
        result.add(handoff);
      }
    }
    return result;
  }

  public List<XL16UForeignBoundaryArrayBackendHandoff> getHandoffs() {
    return handoffs;
  }

  public List<XL16UForeignBoundaryArrayBackendHandoff> getReadyHandoffs() {
    return readyHandoffs;
  }

  public List<XL16UForeignBoundaryArrayBackendHandoff> getNoWorkHandoffs() {
    return noWorkHandoffs;
  }

  public List<XL16UForeignBoundaryArrayBackendHandoff> getFallbackHandoffs() {
    return fallbackHandoffs;
  }

  /**
   * Null on an empty batch; the other first-of accessors follow the same rule for their own lists.
   */
  public XL16UForeignBoundaryArrayBackendHandoff getFirstHandoff() {
    return handoffs.isEmpty() ? null : handoffs.get(0);
  }

  public XL16UForeignBoundaryArrayBackendHandoff getFirstReadyHandoff() {
    return readyHandoffs.isEmpty() ? null : readyHandoffs.get(0);
  }

  public XL16UForeignBoundaryArrayBackendHandoff getFirstNoWorkHandoff() {
    return noWorkHandoffs.isEmpty() ? null : noWorkHandoffs.get(0);
  }

  public XL16UForeignBoundaryArrayBackendHandoff getFirstFallbackHandoff() {
    return fallbackHandoffs.isEmpty() ? null : fallbackHandoffs.get(0);
  }

  public int getHandoffCount() {
    return handoffs.size();
  }

  public int getReadyHandoffCount() {
    return readyHandoffs.size();
  }

  public int getNoWorkHandoffCount() {
    return noWorkHandoffs.size();
  }

  public int getFallbackHandoffCount() {
    return fallbackHandoffs.size();
  }

  /**
   * Takes the fallback id and reason from the earliest fallback handoff in input order; both are
   * null when no handoff needs the fallback.
   */
  public String getFirstCompatibilityFallbackRouteKindId() {
    XL16UForeignBoundaryArrayBackendHandoff handoff = getFirstFallbackHandoff();
    return handoff == null ? null : handoff.getFirstCompatibilityFallbackRouteKindId();
  }

  public String getFirstCompatibilityFallbackRouteReason() {
    XL16UForeignBoundaryArrayBackendHandoff handoff = getFirstFallbackHandoff();
    return handoff == null ? null : handoff.getFirstCompatibilityFallbackRouteReason();
  }

  /**
   * Needs at least one ready handoff and no fallback handoff: one ready handoff plus one needing
   * fallback gives false, while one ready handoff plus one no-work handoff that needs no fallback
   * gives true.
   */
  public boolean readyForArrayBackendHandoffBatch() {
    return !readyHandoffs.isEmpty() && fallbackHandoffs.isEmpty();
  }
}
