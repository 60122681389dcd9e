/*
 * Builds read-only enum-keyed lookup maps over runtime semantic records, so callers can fetch them
 * by execution slice or by one of three parallel kind vocabularies. bySlice files one record per
 * slice through a caller-supplied key function. The other three methods take the same three record
 * lists (semantic AST, semantic effect, commit tail) and file each under the matching constant of
 * their own enum. Every map is an EnumMap wrapped unmodifiable, so iteration follows enum
 * declaration order and callers cannot add or remove entries.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeActionConsumerResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeBehaviorResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeSemanticExecutionResult;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class XL16URuntimeSemanticLookupIndex {
  private XL16URuntimeSemanticLookupIndex() {}

  /**
   * Each record goes under the slice that sliceOf returns. If two records share a slice, the later
   * one in list order replaces the earlier, so [a(S1), b(S1)] yields {S1=b}. A null slice makes
   * EnumMap.put throw NullPointerException. Slices with no record are absent, so get returns null
   * for them.
   */
  static <T> Map<XL16UBackendExecutionPlan.Slice, T> bySlice(
    List<T> records,
    Function<T, XL16UBackendExecutionPlan.Slice> sliceOf
  ) {
    EnumMap<XL16UBackendExecutionPlan.Slice, T> indexed =
      new EnumMap<XL16UBackendExecutionPlan.Slice, T>(
        XL16UBackendExecutionPlan.Slice.class
      );
    for (T record : records) {
      indexed.put(sliceOf.apply(record), record);
    }
    return Collections.unmodifiableMap(indexed);
  }

  /**
   * Argument position decides the key: the first list goes to SEMANTIC_AST_CONSUMED, the second to
   * SEMANTIC_EFFECT_APPLIED and the third to COMMIT_TAIL_APPLIED. The list references themselves
   * are stored, so later changes to the caller's lists show through the returned map.
   */
  static <T> Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<T>>
  bySemanticKind(
    List<T> semanticAstRecords,
    List<T> semanticEffectRecords,
    List<T> commitTailRecords
  ) {
    EnumMap<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<T>> indexed =
      new EnumMap<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<T>>(
        XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind.class
      );
    indexed.put(
      XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind.SEMANTIC_AST_CONSUMED,
      semanticAstRecords
    );
    indexed.put(
      XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind.SEMANTIC_EFFECT_APPLIED,
      semanticEffectRecords
    );
    indexed.put(
      XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind.COMMIT_TAIL_APPLIED,
      commitTailRecords
    );
    return Collections.unmodifiableMap(indexed);
  }

  /**
   * Uses the same three-list layout as bySemanticKind but keys by runtime operation, so swapping
   * arguments misfiles records without any error.
   */
  static <T> Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<T>>
  byRuntimeOperation(
    List<T> semanticAstRecords,
    List<T> semanticEffectRecords,
    List<T> commitTailRecords
  ) {
    EnumMap<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<T>> indexed =
      new EnumMap<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<T>>(
        XL16UBackendRuntimeBehaviorResult.RuntimeOperation.class
      );
    indexed.put(
      XL16UBackendRuntimeBehaviorResult.RuntimeOperation.CONSUME_SEMANTIC_AST_PAYLOAD,
      semanticAstRecords
    );
    indexed.put(
      XL16UBackendRuntimeBehaviorResult.RuntimeOperation.APPLY_SEMANTIC_EFFECT_PAYLOAD,
      semanticEffectRecords
    );
    indexed.put(
      XL16UBackendRuntimeBehaviorResult.RuntimeOperation.APPLY_COMMIT_TAIL_PAYLOAD,
      commitTailRecords
    );
    return Collections.unmodifiableMap(indexed);
  }

  /**
   * Gives a third view of the same lists, keyed by action kind; the commit tail list lands under
   * COMMIT_APP_STATE_RUNTIME_ACTION.
   */
  static <T> Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<T>>
  byActionKind(
    List<T> semanticAstRecords,
    List<T> semanticEffectRecords,
    List<T> commitTailRecords
  ) {
    EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<T>> indexed =
      new EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<T>>(
        XL16UBackendRuntimeActionConsumerResult.ActionKind.class
      );
    indexed.put(
      XL16UBackendRuntimeActionConsumerResult.ActionKind
        .SEMANTIC_AST_RUNTIME_ACTION,
      semanticAstRecords
    );
    indexed.put(
      XL16UBackendRuntimeActionConsumerResult.ActionKind
        .SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION,
      semanticEffectRecords
    );
    indexed.put(
      XL16UBackendRuntimeActionConsumerResult.ActionKind
        .COMMIT_APP_STATE_RUNTIME_ACTION,
      commitTailRecords
    );
    return Collections.unmodifiableMap(indexed);
  }
}
