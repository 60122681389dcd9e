/*
 * Static helpers that build unmodifiable EnumMap indexes over any record type. bySlice keys each
 * record by the slice a caller-supplied function extracts. The other three helpers put the
 * semantic AST, semantic effect and commit tail lists under the matching constant of semantic
 * result kind, runtime operation or action kind. The passed lists are stored as given, not copied,
 * so the caller decides whether they are mutable.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class XL16URuntimeSemanticLookupIndex {
    private XL16URuntimeSemanticLookupIndex() {
    }

    /**
     * Later records with the same slice overwrite earlier ones. If sliceOf returns null,
     * EnumMap.put throws a NullPointerException, because EnumMap rejects null keys.
     */
    static <T> Map<XL16UBackendExecutionPlan.Slice, T> bySlice(
        List<T> records,
        Function<T, XL16UBackendExecutionPlan.Slice> sliceOf
    ) {
        EnumMap<XL16UBackendExecutionPlan.Slice, T> indexed =
            new EnumMap<XL16UBackendExecutionPlan.Slice, T>(XL16UBackendExecutionPlan.Slice.class);
        for (T record : records) {
            indexed.put(sliceOf.apply(record), record);
        }
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Fixed pairing: the first argument goes to SEMANTIC_AST_CONSUMED, the second to
     * SEMANTIC_EFFECT_APPLIED and the third to COMMIT_TAIL_APPLIED. Argument order must match,
     * since all three parameters share one type and a swap would still compile.
     */
    static <T> Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<T>> bySemanticKind(
        List<T> semanticAstRecords,
        List<T> semanticEffectRecords,
        List<T> commitTailRecords
    ) {
        EnumMap<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<T>> indexed =
            new EnumMap<
                XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind,
                List<T>
            >(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind.class);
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
     * Same three-way pairing keyed by runtime operation; any constant other than the three put
     * here returns null on lookup.
     */
    static <T> Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<T>> byRuntimeOperation(
        List<T> semanticAstRecords,
        List<T> semanticEffectRecords,
        List<T> commitTailRecords
    ) {
        EnumMap<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<T>> indexed =
            new EnumMap<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<T>>(
                XL16UBackendRuntimeBehaviorResult.RuntimeOperation.class);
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
     * Same three-way pairing keyed by action kind; commit tail records go under
     * COMMIT_APP_STATE_RUNTIME_ACTION.
     */
    static <T> Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<T>> byActionKind(
        List<T> semanticAstRecords,
        List<T> semanticEffectRecords,
        List<T> commitTailRecords
    ) {
        EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<T>> indexed =
            new EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<T>>(
                XL16UBackendRuntimeActionConsumerResult.ActionKind.class);
        indexed.put(
            XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_AST_RUNTIME_ACTION,
            semanticAstRecords
        );
        indexed.put(
            XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION,
            semanticEffectRecords
        );
        indexed.put(
            XL16UBackendRuntimeActionConsumerResult.ActionKind.COMMIT_APP_STATE_RUNTIME_ACTION,
            commitTailRecords
        );
        return Collections.unmodifiableMap(indexed);
    }
}
