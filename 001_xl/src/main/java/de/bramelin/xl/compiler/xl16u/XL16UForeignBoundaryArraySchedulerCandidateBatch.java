/*
 * Groups scheduler candidates and splits them, once at construction, into ready, no-work and
 * fallback lists that keep the original order. The three predicates each compare a candidate's
 * state to a different one of the three enum constants, and a candidate's state is always one of
 * them, so each candidate lands in exactly one list and the three counts sum to the candidate
 * count. The batch-level fallback queries delegate to the first fallback candidate.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UForeignBoundaryArraySchedulerCandidateBatch
{
  private final List<XL16UForeignBoundaryArraySchedulerCandidate> candidates;
  private final List<XL16UForeignBoundaryArraySchedulerCandidate> readyCandidates;
  private final List<XL16UForeignBoundaryArraySchedulerCandidate> noWorkCandidates;
  private final List<XL16UForeignBoundaryArraySchedulerCandidate> fallbackCandidates;

  public static XL16UForeignBoundaryArraySchedulerCandidateBatch of(
    XL16UForeignBoundaryArraySchedulerCandidate candidate)
  {
    ArrayList<XL16UForeignBoundaryArraySchedulerCandidate> candidates =
      new ArrayList<XL16UForeignBoundaryArraySchedulerCandidate>();
    // The only factory builds a one-candidate batch and rejects a null candidate before adding it.
    candidates.add(XL16UContracts.requireNotNull(candidate, "candidate"));
    return new XL16UForeignBoundaryArraySchedulerCandidateBatch(candidates);
  }

  private XL16UForeignBoundaryArraySchedulerCandidateBatch(
    List<XL16UForeignBoundaryArraySchedulerCandidate> candidates)
  {
    // Copies the incoming list before wrapping it, so later changes to the caller's list cannot
    // reach the batch; the filters then read this copy.
    this.candidates = Collections.unmodifiableList(
      new ArrayList<XL16UForeignBoundaryArraySchedulerCandidate>(candidates));
    this.readyCandidates = Collections.unmodifiableList(filterReady(this.candidates));
    this.noWorkCandidates = Collections.unmodifiableList(filterNoWork(this.candidates));
    this.fallbackCandidates = Collections.unmodifiableList(filterFallback(this.candidates));
  }

  private static List<XL16UForeignBoundaryArraySchedulerCandidate> filterReady(
    List<XL16UForeignBoundaryArraySchedulerCandidate> candidates)
  {
    ArrayList<XL16UForeignBoundaryArraySchedulerCandidate> result =
      new ArrayList<XL16UForeignBoundaryArraySchedulerCandidate>();
    for (XL16UForeignBoundaryArraySchedulerCandidate candidate : candidates)
    {
      if (candidate.readyForScheduling())
      {
        result.add(candidate);
      }
    }
    return result;
  }

  private static List<XL16UForeignBoundaryArraySchedulerCandidate> filterNoWork(
    List<XL16UForeignBoundaryArraySchedulerCandidate> candidates)
  {
    ArrayList<XL16UForeignBoundaryArraySchedulerCandidate> result =
      new ArrayList<XL16UForeignBoundaryArraySchedulerCandidate>();
    for (XL16UForeignBoundaryArraySchedulerCandidate candidate : candidates)
    {
      if (candidate.hasNoArrayWork())
      {
        result.add(candidate);
      }
    }
    return result;
  }

  private static List<XL16UForeignBoundaryArraySchedulerCandidate> filterFallback(
    List<XL16UForeignBoundaryArraySchedulerCandidate> candidates)
  {
    ArrayList<XL16UForeignBoundaryArraySchedulerCandidate> result =
      new ArrayList<XL16UForeignBoundaryArraySchedulerCandidate>();
    for (XL16UForeignBoundaryArraySchedulerCandidate candidate : candidates)
    {
      if (candidate.requiresCompatibilitySourceFallback())
      {
        result.add(candidate);
      }
    }
    return result;
  }

  public List<XL16UForeignBoundaryArraySchedulerCandidate> getCandidates()
  {
    return candidates;
  }

  public List<XL16UForeignBoundaryArraySchedulerCandidate> getReadyCandidates()
  {
    return readyCandidates;
  }

  public List<XL16UForeignBoundaryArraySchedulerCandidate> getNoWorkCandidates()
  {
    return noWorkCandidates;
  }

  public List<XL16UForeignBoundaryArraySchedulerCandidate> getFallbackCandidates()
  {
    return fallbackCandidates;
  }

  public XL16UForeignBoundaryArraySchedulerCandidate getFirstCandidate()
  {
    return candidates.isEmpty() ? null : candidates.get(0);
  }

  public XL16UForeignBoundaryArraySchedulerCandidate getFirstReadyCandidate()
  {
    return readyCandidates.isEmpty() ? null : readyCandidates.get(0);
  }

  public XL16UForeignBoundaryArraySchedulerCandidate getFirstNoWorkCandidate()
  {
    return noWorkCandidates.isEmpty() ? null : noWorkCandidates.get(0);
  }

  public XL16UForeignBoundaryArraySchedulerCandidate getFirstFallbackCandidate()
  {
    return fallbackCandidates.isEmpty() ? null : fallbackCandidates.get(0);
  }

  public int getCandidateCount()
  {
    return candidates.size();
  }

  public int getReadyCandidateCount()
  {
    return readyCandidates.size();
  }

  public int getNoWorkCandidateCount()
  {
    return noWorkCandidates.size();
  }

  public int getFallbackCandidateCount()
  {
    return fallbackCandidates.size();
  }

  /**
   * A candidate taken from the fallback list is in the fallback state, so its kind id is non-null;
   * null here means the batch has no fallback candidate.
   */
  public String getFirstCompatibilityFallbackRouteKindId()
  {
    XL16UForeignBoundaryArraySchedulerCandidate candidate = getFirstFallbackCandidate();
    return candidate == null ? null : candidate.getFirstCompatibilityFallbackRouteKindId();
  }

  public String getFirstCompatibilityFallbackRouteReason()
  {
    XL16UForeignBoundaryArraySchedulerCandidate candidate = getFirstFallbackCandidate();
    return candidate == null ? null : candidate.getFirstCompatibilityFallbackRouteReason();
  }

  /**
   * Needs at least one ready candidate and no fallback: a batch holding only a NO_ARRAY_WORK
   * candidate gives false, one READY candidate gives true, and READY plus any fallback gives
   * false.
   */
  public boolean readyForArrayScheduling()
  {
    return !readyCandidates.isEmpty() && fallbackCandidates.isEmpty();
  }
}
