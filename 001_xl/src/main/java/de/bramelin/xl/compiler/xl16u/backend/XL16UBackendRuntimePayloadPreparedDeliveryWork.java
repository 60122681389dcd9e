package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan.ExecutionBlocker;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan.ExecutionState;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan.Slice;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeActionConsumerResult.ActionKind;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimePayloadMaterializationResult.RuntimePayloadRecord;

/**
 * Metadata-only prepared-delivery work derived from materialized runtime payloads.
 *
 * <p>
 * This seam prepares deterministic delivery-unit metadata from accepted payload records. It
 * does not invoke the runtime, mutate runtime state, execute actions, or publish artifacts.
 * </p>
 */
public final class XL16UBackendRuntimePayloadPreparedDeliveryWork {

	private final XL16UBackendRuntimePayloadDeliveryRoute deliveryRoute;

	private final List<PreparedPayloadDeliveryUnit> preparedDeliveryUnits;

	private final Map<Slice, PreparedPayloadDeliveryUnit> preparedDeliveryUnitsBySlice;

	private final Map<ActionKind, List<PreparedPayloadDeliveryUnit>> preparedDeliveryUnitsByActionKind;

	private final int consumedPayloadCount;

	private final boolean preparationBlocked;

	/**
	 * Creates prepared runtime payload delivery work from delivery-route metadata.
	 *
	 * @param deliveryRoute current route metadata
	 * @return metadata-only prepared delivery work
	 */
	public static XL16UBackendRuntimePayloadPreparedDeliveryWork fromDeliveryRoute(
			XL16UBackendRuntimePayloadDeliveryRoute deliveryRoute) {
		return new XL16UBackendRuntimePayloadPreparedDeliveryWork(deliveryRoute);
	}

	private XL16UBackendRuntimePayloadPreparedDeliveryWork(
			XL16UBackendRuntimePayloadDeliveryRoute deliveryRoute) {
		this.deliveryRoute = XL16UBackendContracts.requireNotNull(deliveryRoute, "deliveryRoute");
		// The list is built first because both indexes and the count below are derived from it.
		// The indexes hold the same unit instances.
		preparedDeliveryUnits =
				Collections.unmodifiableList(createPreparedDeliveryUnits(deliveryRoute));
		preparedDeliveryUnitsBySlice = createPreparedDeliveryUnitsBySlice(preparedDeliveryUnits);
		preparedDeliveryUnitsByActionKind =
				createPreparedDeliveryUnitsByActionKind(preparedDeliveryUnits);
		// One unit is built per record yielded by the payload index. preparedEveryRuntimePayload
		// compares this count with the route's getPayloadCount, which is read separately.
		consumedPayloadCount = preparedDeliveryUnits.size();
		// Delivery is blocked when the route blocks or when any unit is not ready. With no units,
		// readyForPreparedUnits returns true, so an empty route is blocked only by the route's own
		// flag.
		preparationBlocked = deliveryRoute.blocksRuntimePayloadDelivery()
				|| !readyForPreparedUnits(preparedDeliveryUnits);
	}

	private static List<PreparedPayloadDeliveryUnit> createPreparedDeliveryUnits(
			XL16UBackendRuntimePayloadDeliveryRoute deliveryRoute) {
		ArrayList<PreparedPayloadDeliveryUnit> units =
				new ArrayList<PreparedPayloadDeliveryUnit>(deliveryRoute.getPayloadCount());
		for (XL16UBackendRuntimePayloadMaterializationResult.RuntimePayloadRecord payloadRecord : deliveryRoute
				.getPayloadIndex()
				.getPayloadRecords()) {
			units.add(PreparedPayloadDeliveryUnit.fromPayloadRecord(deliveryRoute, payloadRecord));
		}
		return units;
	}

	private static Map<Slice, PreparedPayloadDeliveryUnit> createPreparedDeliveryUnitsBySlice(
			List<PreparedPayloadDeliveryUnit> preparedDeliveryUnits) {
		EnumMap<Slice, PreparedPayloadDeliveryUnit> indexed =
				new EnumMap<Slice, PreparedPayloadDeliveryUnit>(Slice.class);
		for (PreparedPayloadDeliveryUnit unit : preparedDeliveryUnits) {
			// The index is filled with put, so if two units share a slice, the later one in
			// payload order replaces the earlier one here. The list still keeps both.
			indexed.put(unit.getSlice(), unit);
		}
		return Collections.unmodifiableMap(indexed);
	}

	private static Map<ActionKind, List<PreparedPayloadDeliveryUnit>> createPreparedDeliveryUnitsByActionKind(
			List<PreparedPayloadDeliveryUnit> preparedDeliveryUnits) {
		EnumMap<ActionKind, List<PreparedPayloadDeliveryUnit>> indexed =
				new EnumMap<ActionKind, List<PreparedPayloadDeliveryUnit>>(ActionKind.class);
		// Every ActionKind constant gets an entry, which is an empty list when no unit matches.
		// Lookups by kind therefore never return null, and the count and has methods need no null
		// check.
		for (ActionKind actionKind : ActionKind.values()) {
			indexed.put(actionKind,
					Collections.unmodifiableList(filterByActionKind(preparedDeliveryUnits, actionKind)));
		}
		return Collections.unmodifiableMap(indexed);
	}

	private static List<PreparedPayloadDeliveryUnit> filterByActionKind(
			List<PreparedPayloadDeliveryUnit> preparedDeliveryUnits,
			ActionKind actionKind) {
		ArrayList<PreparedPayloadDeliveryUnit> filtered =
				new ArrayList<PreparedPayloadDeliveryUnit>();
		for (PreparedPayloadDeliveryUnit unit : preparedDeliveryUnits) {
			// Enum constants compare by identity. Matches stay in payload order.
			if (unit.getActionKind() == actionKind) {
				filtered.add(unit);
			}
		}
		return filtered;
	}

	private static boolean readyForPreparedUnits(
			List<PreparedPayloadDeliveryUnit> preparedDeliveryUnits) {
		// Stops at the first unit that is not ready. An empty list counts as ready.
		for (PreparedPayloadDeliveryUnit unit : preparedDeliveryUnits) {
			if (!unit.readyForPreparedRuntimePayloadDelivery()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the delivery-route metadata this preparation result is based on.
	 *
	 * @return runtime payload delivery route
	 */
	public XL16UBackendRuntimePayloadDeliveryRoute getDeliveryRoute() {
		return deliveryRoute;
	}

	/**
	 * Returns all prepared delivery units.
	 *
	 * @return immutable prepared delivery units in payload order
	 */
	public List<PreparedPayloadDeliveryUnit> getPreparedDeliveryUnits() {
		return preparedDeliveryUnits;
	}

	/**
	 * Returns the prepared delivery unit for one slice.
	 *
	 * @param slice requested slice
	 * @return matching prepared unit, or {@code null} when no unit represents that slice
	 */
	public PreparedPayloadDeliveryUnit getPreparedDeliveryUnit(Slice slice) {
		// The explicit check routes a null slice to requireNotNull instead of EnumMap.get, which
		// returns null for a null key.
		slice = XL16UBackendContracts.requireNotNull(slice, "slice");
		// Null means no unit has this slice. This is a normal result.
		return preparedDeliveryUnitsBySlice.get(slice);
	}

	/**
	 * Returns prepared delivery units matching one action kind.
	 *
	 * @param actionKind requested action kind
	 * @return immutable prepared delivery units in payload order
	 */
	public List<PreparedPayloadDeliveryUnit> getPreparedDeliveryUnits(ActionKind actionKind) {
		actionKind = XL16UBackendContracts.requireNotNull(actionKind, "actionKind");
		// Never null, because every ActionKind was put into this map at construction.
		return preparedDeliveryUnitsByActionKind.get(actionKind);
	}

	/**
	 * Returns the number of prepared delivery units matching one action kind.
	 *
	 * @param actionKind requested action kind
	 * @return prepared delivery unit count
	 */
	public int getPreparedDeliveryUnitCount(ActionKind actionKind) {
		return getPreparedDeliveryUnits(actionKind).size();
	}

	/**
	 * Returns whether one action kind has prepared delivery units.
	 *
	 * @param actionKind requested action kind
	 * @return {@code true} when at least one matching prepared unit exists
	 */
	public boolean hasPreparedDeliveryUnits(ActionKind actionKind) {
		return getPreparedDeliveryUnitCount(actionKind) > 0;
	}

	/**
	 * Returns the number of prepared semantic-AST delivery units.
	 *
	 * @return semantic-AST delivery unit count
	 */
	public int getSemanticAstPreparedDeliveryUnitCount() {
		return getPreparedDeliveryUnitCount(ActionKind.SEMANTIC_AST_RUNTIME_ACTION);
	}

	/**
	 * Returns the number of prepared semantic-effect delivery units.
	 *
	 * @return semantic-effect delivery unit count
	 */
	public int getSemanticEffectPreparedDeliveryUnitCount() {
		return getPreparedDeliveryUnitCount(ActionKind.SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION);
	}

	/**
	 * Returns the number of prepared commit/app-state tail delivery units.
	 *
	 * @return commit-tail delivery unit count
	 */
	public int getCommitAppStateTailPreparedDeliveryUnitCount() {
		return getPreparedDeliveryUnitCount(ActionKind.COMMIT_APP_STATE_RUNTIME_ACTION);
	}

	/**
	 * Returns the number of prepared delivery units.
	 *
	 * @return prepared delivery unit count
	 */
	public int getPreparedDeliveryUnitCount() {
		return preparedDeliveryUnits.size();
	}

	/**
	 * Returns whether at least one delivery unit was prepared.
	 *
	 * @return {@code true} when prepared units exist
	 */
	public boolean hasPreparedDeliveryUnits() {
		return getPreparedDeliveryUnitCount() > 0;
	}

	/**
	 * Returns the number of accepted payload records consumed for preparation.
	 *
	 * @return accepted payload record count
	 */
	public int getConsumedPayloadCount() {
		return consumedPayloadCount;
	}

	/**
	 * Returns whether every runtime payload selected by the delivery route produced one prepared unit.
	 *
	 * @return {@code true} when every payload record has a prepared unit
	 */
	public boolean preparedEveryRuntimePayload() {
		// True only when the number of records iterated from the payload index equals the count
		// the route reports.
		return getConsumedPayloadCount() == deliveryRoute.getPayloadCount();
	}

	/** @return execution state inherited from route metadata */
	public ExecutionState getExecutionState() {
		return deliveryRoute.getExecutionState();
	}

	/** @return blockers inherited from route metadata */
	public List<ExecutionBlocker> getExecutionBlockers() {
		return deliveryRoute.getExecutionBlockers();
	}

	/** @return blocker count inherited from route metadata */
	public int getExecutionBlockerCount() {
		return deliveryRoute.getExecutionBlockerCount();
	}

	/** @return whether route scheduling remains representable */
	public boolean scheduledForAstOwnedBackendExecution() {
		return deliveryRoute.scheduledForAstOwnedBackendExecution();
	}

	/** @return whether route scheduling is waiting for readiness */
	public boolean waitingForBackendExecutionReadiness() {
		return deliveryRoute.waitingForBackendExecutionReadiness();
	}

	/**
	 * Returns whether prepared delivery work is ready for a later runtime payload delivery seam.
	 *
	 * @return {@code true} when no route/preparation blocker is active
	 */
	public boolean readyForRuntimePayloadPreparedDelivery() {
		return !preparationBlocked;
	}

	/**
	 * Returns whether an active blocker prevents prepared runtime payload delivery.
	 *
	 * @return {@code true} when prepared delivery must stay blocked
	 */
	public boolean blocksRuntimePayloadPreparedDelivery() {
		return preparationBlocked;
	}

	/** @return inherited compact commit/app-state tail closure metadata */
	public boolean compactCommitAppStateTailClosed() {
		return deliveryRoute.compactCommitAppStateTailClosed();
	}

	/** @return first prepared delivery unit, or {@code null} when none exist */
	public PreparedPayloadDeliveryUnit getFirstPreparedDeliveryUnit() {
		return preparedDeliveryUnits.isEmpty() ? null : preparedDeliveryUnits.get(0);
	}

	/**
	 * Creates controlled runtime payload delivery result metadata from this prepared work.
	 *
	 * @return metadata-only runtime delivery result
	 */
	public XL16UBackendRuntimePayloadDeliveryResult createRuntimePayloadDeliveryResult() {
		return XL16UBackendRuntimePayloadDeliveryResult.fromPreparedDeliveryWork(this);
	}

	/**
	 * One metadata-only prepared delivery unit for one payload record.
	 */
	public static final class PreparedPayloadDeliveryUnit {

		private final RuntimePayloadRecord payloadRecord;

		private final String preparedDeliveryId;

		/**
		 * Computed once at construction. The getter returns this stored value.
		 */
		private final boolean prepared;

		static PreparedPayloadDeliveryUnit fromPayloadRecord(
				XL16UBackendRuntimePayloadDeliveryRoute deliveryRoute,
				RuntimePayloadRecord payloadRecord) {
			return new PreparedPayloadDeliveryUnit(deliveryRoute, payloadRecord);
		}

		private PreparedPayloadDeliveryUnit(
				XL16UBackendRuntimePayloadDeliveryRoute deliveryRoute,
				RuntimePayloadRecord payloadRecord) {
			// The route is only checked here and consulted for readiness. The unit keeps no
			// reference to it.
			XL16UBackendContracts.requireNotNull(deliveryRoute, "deliveryRoute");
			this.payloadRecord = XL16UBackendContracts.requireNotNull(payloadRecord, "payloadRecord");
			// The id depends only on the payload id, so it is deterministic: payload id "p7" gives
			// "p7#prepared-delivery". Records with equal payload ids get equal delivery ids.
			preparedDeliveryId = payloadRecord.getPayloadId() + "#prepared-delivery";
			// A unit is ready only when both its record and the whole route are ready. A route
			// that is not ready therefore leaves every unit unprepared.
			prepared = payloadRecord.readyForRuntimePayload()
					&& deliveryRoute.readyForRuntimePayloadDelivery();
		}

		/** @return accepted payload record source */
		public RuntimePayloadRecord getPayloadRecord() {
			return payloadRecord;
		}

		/** @return prepared unit slice */
		public Slice getSlice() {
			return payloadRecord.getSlice();
		}

		/** @return prepared unit action kind */
		public ActionKind getActionKind() {
			return payloadRecord.getActionKind();
		}

		/** @return deterministic prepared delivery identity */
		public String getPreparedDeliveryId() {
			return preparedDeliveryId;
		}

		/** @return carried backend-owned work-item count */
		public int getWorkItemCount() {
			return payloadRecord.getWorkItemCount();
		}

		/** @return whether this unit is ready for a later runtime payload delivery seam */
		public boolean readyForPreparedRuntimePayloadDelivery() {
			return prepared;
		}
	}
}
