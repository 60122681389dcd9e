/*
 * Declares what an AST-owned backend consumer reports: the AST nodes it consumed, overall and
 * filtered by family or capability, plus readiness and compatibility-fallback queries. Family and
 * Capability are the two classification keys; the command batch schedule builds one batch per
 * constant of each.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

interface XL16UAstOwnedBackendConsumer
{
	List<XL16UAstOwnedBackendConsumerResult.ConsumedFamilyNode> getConsumedNodes();

	List<XL16UAstOwnedBackendConsumerResult.ConsumedFamilyNode> getConsumedNodes(Family family);

	List<XL16UAstOwnedBackendConsumerResult.ConsumedFamilyNode> getConsumedNodes(
		Capability capability);

	int getConsumedNodeCount();

	int getConsumedNodeCount(Family family);

	int getConsumedNodeCount(Capability capability);

	boolean hasConsumedNodes(Family family);

	boolean hasConsumedNodes(Capability capability);

	/**
	 * Overall coverage queries, as opposed to the per-family and per-capability queries above.
	 */
	boolean consumedAllSemanticAstNodes();

	boolean consumesAllSupportedFamilies();

	boolean readyForAstOwnedBackendConsumer();

	boolean familyRequiresCompatibilitySourceFallback(Family family);

	boolean requiresCompatibilitySourceFallback();

	enum Family
	{
		DECLARATION,

		STATEMENT,

		EXPRESSION,

		CALLABLE,

		METADATA
	}

	/**
	 * Includes UNSUPPORTED as an ordinary constant, so it also gets its own batch in the command
	 * batch schedule.
	 */
	enum Capability
	{
		VARIABLE_DEFINITION,

		RANGED_DECLARATION,

		PHYSICAL_DECLARATION,

		ALIAS_METADATA,

		PREFERRED_UNIT_METADATA,

		RETURN_STATEMENT,

		ASSIGNMENT_STATEMENT,

		INCREMENT_STATEMENT,

		EXPRESSION_STATEMENT,

		CALL_EXPRESSION,

		CAST_EXPRESSION,

		CALLABLE_SIGNATURE,

		SYMBOL_METADATA,

		UNSUPPORTED
	}
}
