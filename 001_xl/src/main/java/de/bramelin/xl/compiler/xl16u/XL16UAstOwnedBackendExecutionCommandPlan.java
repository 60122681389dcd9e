/*
 * Turns every scheduled backend work item of an execution schedule into one ExecutionCommand,
 * keeping schedule order, and exposes the resulting immutable list together with views grouped by
 * command kind, consumer family, capability and work kind, plus filters by route. All grouping and
 * filtering is done once in the constructor, reached through fromExecutionSchedule, so the getters
 * only read prepared collections. A command's kind is chosen from the schedule's route first and
 * then from the item's work kind and, for bytecode work, its backend target. Each command copies
 * the schedule's route, blocker reason and first compatibility fallback details, so commands can
 * be inspected without the schedule.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * AST-owned backend command plan derived from the execution schedule.
 *
 * <p>A command is kind-specific work derived from one scheduled backend work
 * item. The plan does not mutate a method/type emitter or execute code.</p>
 */
final class XL16UAstOwnedBackendExecutionCommandPlan {

  /**
   * Concrete command kinds available after route/schedule selection.
   */
  enum CommandKind {
    /** Update declaration state only. */
    UPDATE_DECLARATION_STATE,

    /** Emit statement bytecode into an emitter. */
    EMIT_STATEMENT_BYTECODE,

    /** Emit expression bytecode into an emitter. */
    EMIT_EXPRESSION_BYTECODE,

    /** Execute a runtime hook. */
    EXECUTE_RUNTIME_HOOK,

    /** Execute a source expression body. */
    EXECUTE_SOURCE_EXPRESSION_BODY,

    /** Register or update callable registry state. */
    REGISTER_CALLABLE,

    /** Update metadata model state. */
    APPLY_METADATA,

    /** Execute through compatibility source fallback. */
    COMPATIBILITY_FALLBACK,

    /** No supported command kind. */
    UNSUPPORTED
  }

  /**
   * Kept as the source of the route and blocker accessors below; together with commands it is the
   * only state compared by equals and hashCode.
   */
  private final XL16UAstOwnedBackendExecutionSchedule executionSchedule;
  /**
   * Unmodifiable, in the order returned by getScheduledWorkItems, with one command per scheduled
   * item.
   */
  private final List<ExecutionCommand> commands;
  /**
   * Holds an entry for every CommandKind constant, empty when no command has that kind.
   * getCommandCount(CommandKind) and getFirstCommand(CommandKind) therefore never see a null list.
   * The three maps below follow the same rule for their enums.
   */
  private final Map<CommandKind, List<ExecutionCommand>> commandsByKind;
  private final Map<XL16UAstOwnedBackendConsumer.Family, List<ExecutionCommand>> commandsByFamily;
  private final Map<XL16UAstOwnedBackendConsumer.Capability, List<ExecutionCommand>> commandsByCapability;
  private final Map<XL16UAstOwnedBackendWorkPlanResult.WorkKind, List<ExecutionCommand>> commandsByWorkKind;
  /**
   * Because every command copies the one route of the schedule, at most one of these two lists is
   * non-empty, and a non-empty one holds all commands.
   */
  private final List<ExecutionCommand> astOwnedCommands;
  private final List<ExecutionCommand> compatibilityFallbackCommands;

  public static XL16UAstOwnedBackendExecutionCommandPlan fromExecutionSchedule(
      XL16UAstOwnedBackendExecutionSchedule executionSchedule) {
    return new XL16UAstOwnedBackendExecutionCommandPlan(executionSchedule);
  }

  private XL16UAstOwnedBackendExecutionCommandPlan(
      XL16UAstOwnedBackendExecutionSchedule executionSchedule) {
    // Checked before createCommands runs, because that method reads the schedule's item count and
    // items straight away.
    this.executionSchedule = XL16UContracts.requireNotNull(executionSchedule, "executionSchedule");
    // Commands must exist before the index and filter steps below, since each of them reads the
    // commands field assigned here.
    List<ExecutionCommand> createdCommands = createCommands(executionSchedule);
    this.commands = Collections.unmodifiableList(createdCommands);
    this.commandsByKind = indexByKind(commands);
    this.commandsByFamily = indexByFamily(commands);
    this.commandsByCapability = indexByCapability(commands);
    this.commandsByWorkKind = indexByWorkKind(commands);
    this.astOwnedCommands = Collections.unmodifiableList(filterAstOwnedCommands(commands));
    this.compatibilityFallbackCommands = Collections.unmodifiableList(
        filterCompatibilityFallbackCommands(commands));
  }

  public XL16UAstOwnedBackendExecutionSchedule getExecutionSchedule() {
    return executionSchedule;
  }

  public XL16UAstOwnedBackendExecutionSchedule.Route getRoute() {
    return executionSchedule.getRoute();
  }

  public boolean usesAstOwnedBackendRoute() {
    return executionSchedule.usesAstOwnedBackendRoute();
  }

  public boolean usesCompatibilitySourceFallbackRoute() {
    return executionSchedule.usesCompatibilitySourceFallbackRoute();
  }

  public boolean hasCommands() {
    return !commands.isEmpty();
  }

  public List<ExecutionCommand> getCommands() {
    return commands;
  }

  public int getCommandCount() {
    return commands.size();
  }

  public ExecutionCommand getFirstCommand() {
    // Returns null on an empty plan instead of throwing, and the other getFirst methods follow the
    // same convention.
    return commands.isEmpty() ? null : commands.get(0);
  }

  /**
   * Only a null argument fails; a kind with no commands yields an empty unmodifiable list, because
   * indexByKind fills every constant.
   */
  public List<ExecutionCommand> getCommands(CommandKind commandKind) {
    XL16UContracts.requireNotNull(commandKind, "commandKind");
    return commandsByKind.get(commandKind);
  }

  public int getCommandCount(CommandKind commandKind) {
    // Cannot hit a null list: the index map has a non-null list for each constant.
    return getCommands(commandKind).size();
  }

  public ExecutionCommand getFirstCommand(CommandKind commandKind) {
    List<ExecutionCommand> selected = getCommands(commandKind);
    return selected.isEmpty() ? null : selected.get(0);
  }

  public List<ExecutionCommand> getCommands(XL16UAstOwnedBackendConsumer.Family family) {
    XL16UContracts.requireNotNull(family, "family");
    return commandsByFamily.get(family);
  }

  public int getCommandCount(XL16UAstOwnedBackendConsumer.Family family) {
    return getCommands(family).size();
  }

  public ExecutionCommand getFirstCommand(XL16UAstOwnedBackendConsumer.Family family) {
    List<ExecutionCommand> selected = getCommands(family);
    return selected.isEmpty() ? null : selected.get(0);
  }

  public List<ExecutionCommand> getCommands(XL16UAstOwnedBackendConsumer.Capability capability) {
    XL16UContracts.requireNotNull(capability, "capability");
    return commandsByCapability.get(capability);
  }

  public int getCommandCount(XL16UAstOwnedBackendConsumer.Capability capability) {
    return getCommands(capability).size();
  }

  public ExecutionCommand getFirstCommand(XL16UAstOwnedBackendConsumer.Capability capability) {
    List<ExecutionCommand> selected = getCommands(capability);
    return selected.isEmpty() ? null : selected.get(0);
  }

  public List<ExecutionCommand> getCommands(XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
    XL16UContracts.requireNotNull(workKind, "workKind");
    return commandsByWorkKind.get(workKind);
  }

  public int getCommandCount(XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
    return getCommands(workKind).size();
  }

  public ExecutionCommand getFirstCommand(XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
    List<ExecutionCommand> selected = getCommands(workKind);
    return selected.isEmpty() ? null : selected.get(0);
  }

  public List<ExecutionCommand> getAstOwnedCommands() {
    return astOwnedCommands;
  }

  public int getAstOwnedCommandCount() {
    return astOwnedCommands.size();
  }

  public ExecutionCommand getFirstAstOwnedCommand() {
    return astOwnedCommands.isEmpty() ? null : astOwnedCommands.get(0);
  }

  public List<ExecutionCommand> getCompatibilityFallbackCommands() {
    return compatibilityFallbackCommands;
  }

  public int getCompatibilityFallbackCommandCount() {
    return compatibilityFallbackCommands.size();
  }

  public ExecutionCommand getFirstCompatibilityFallbackCommand() {
    return compatibilityFallbackCommands.isEmpty() ? null : compatibilityFallbackCommands.get(0);
  }

  /**
   * Delegates to the schedule on every call; each command also keeps its own copy taken at
   * construction.
   */
  public String getRouteBlockerReason() {
    return executionSchedule.getRouteBlockerReason();
  }

  /**
   * Returns the schedule's route-kind id for the first compatibility fallback
   * blocker.
   */
  public String getFirstCompatibilityFallbackRouteKindId() {
    return executionSchedule.getFirstCompatibilityFallbackRouteKindId();
  }

  /**
   * Returns the schedule's explanation for the first compatibility fallback
   * blocker.
   */
  public String getFirstCompatibilityFallbackRouteReason() {
    return executionSchedule.getFirstCompatibilityFallbackRouteReason();
  }

  private static List<ExecutionCommand> createCommands(
      XL16UAstOwnedBackendExecutionSchedule executionSchedule) {
    // Presized to the schedule's item count, since exactly one command is added per scheduled
    // item.
    ArrayList<ExecutionCommand> commands = new ArrayList<>(executionSchedule.getScheduledWorkItemCount());
    // The running position becomes part of each command id. For example, the third item with work
    // id "w" and kind EMIT_STATEMENT_BYTECODE gets index 2 and the id
    // "w#command#2#emit_statement_bytecode", so items sharing a work id still get distinct ids.
    int index = 0;
    for (XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem item : executionSchedule.getScheduledWorkItems()) {
      commands.add(ExecutionCommand.fromScheduledWorkItem(executionSchedule, item, index++));
    }
    return commands;
  }

  /**
   * Works in three passes: create an empty list for every constant, append commands in plan order,
   * then wrap each list as unmodifiable. The first pass is needed because the second calls get and
   * add without a null check.
   */
  private static Map<CommandKind, List<ExecutionCommand>> indexByKind(List<ExecutionCommand> commands) {
    EnumMap<CommandKind, List<ExecutionCommand>> indexed =
        new EnumMap<>(CommandKind.class);
    for (CommandKind kind : CommandKind.values()) {
      indexed.put(kind, new ArrayList<>());
    }
    for (ExecutionCommand command : commands) {
      indexed.get(command.getCommandKind()).add(command);
    }
    // Wrapping has to wait until all commands are added, since the unmodifiable views reject add.
    for (CommandKind kind : CommandKind.values()) {
      indexed.put(kind, Collections.unmodifiableList(indexed.get(kind)));
    }
    return Collections.unmodifiableMap(indexed);
  }

  /**
   * Same three-pass grouping as indexByKind, keyed by the work item's consumer family.
   */
  private static Map<XL16UAstOwnedBackendConsumer.Family, List<ExecutionCommand>> indexByFamily(
      List<ExecutionCommand> commands) {
    EnumMap<XL16UAstOwnedBackendConsumer.Family, List<ExecutionCommand>> indexed =
        new EnumMap<>(XL16UAstOwnedBackendConsumer.Family.class);
    for (XL16UAstOwnedBackendConsumer.Family family : XL16UAstOwnedBackendConsumer.Family.values()) {
      indexed.put(family, new ArrayList<>());
    }
    for (ExecutionCommand command : commands) {
      indexed.get(command.getFamily()).add(command);
    }
    for (XL16UAstOwnedBackendConsumer.Family family : XL16UAstOwnedBackendConsumer.Family.values()) {
      indexed.put(family, Collections.unmodifiableList(indexed.get(family)));
    }
    return Collections.unmodifiableMap(indexed);
  }

  /**
   * Same three-pass grouping, keyed by the work item's capability.
   */
  private static Map<XL16UAstOwnedBackendConsumer.Capability, List<ExecutionCommand>> indexByCapability(
      List<ExecutionCommand> commands) {
    EnumMap<XL16UAstOwnedBackendConsumer.Capability, List<ExecutionCommand>> indexed =
        new EnumMap<>(XL16UAstOwnedBackendConsumer.Capability.class);
    for (XL16UAstOwnedBackendConsumer.Capability capability :
        XL16UAstOwnedBackendConsumer.Capability.values()) {
      indexed.put(capability, new ArrayList<>());
    }
    for (ExecutionCommand command : commands) {
      indexed.get(command.getCapability()).add(command);
    }
    for (XL16UAstOwnedBackendConsumer.Capability capability :
        XL16UAstOwnedBackendConsumer.Capability.values()) {
      indexed.put(capability, Collections.unmodifiableList(indexed.get(capability)));
    }
    return Collections.unmodifiableMap(indexed);
  }

  /**
   * Same three-pass grouping, keyed by the work item's work kind.
   */
  private static Map<XL16UAstOwnedBackendWorkPlanResult.WorkKind, List<ExecutionCommand>> indexByWorkKind(
      List<ExecutionCommand> commands) {
    EnumMap<XL16UAstOwnedBackendWorkPlanResult.WorkKind, List<ExecutionCommand>> indexed =
        new EnumMap<>(XL16UAstOwnedBackendWorkPlanResult.WorkKind.class);
    for (XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind :
        XL16UAstOwnedBackendWorkPlanResult.WorkKind.values()) {
      indexed.put(workKind, new ArrayList<>());
    }
    for (ExecutionCommand command : commands) {
      indexed.get(command.getWorkKind()).add(command);
    }
    for (XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind :
        XL16UAstOwnedBackendWorkPlanResult.WorkKind.values()) {
      indexed.put(workKind, Collections.unmodifiableList(indexed.get(workKind)));
    }
    return Collections.unmodifiableMap(indexed);
  }

  /**
   * Keeps plan order; the constructor wraps the result as unmodifiable.
   */
  private static List<ExecutionCommand> filterAstOwnedCommands(List<ExecutionCommand> commands) {
    ArrayList<ExecutionCommand> filtered = new ArrayList<>();
    for (ExecutionCommand command : commands) {
      if (command.usesAstOwnedBackendRoute()) {
        filtered.add(command);
      }
    }
    return filtered;
  }

  /**
   * Keeps plan order; selects by the command's route only, not by its command kind.
   */
  private static List<ExecutionCommand> filterCompatibilityFallbackCommands(
      List<ExecutionCommand> commands) {
    ArrayList<ExecutionCommand> filtered = new ArrayList<>();
    for (ExecutionCommand command : commands) {
      if (command.usesCompatibilitySourceFallbackRoute()) {
        filtered.add(command);
      }
    }
    return filtered;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof XL16UAstOwnedBackendExecutionCommandPlan)) {
      return false;
    }
    XL16UAstOwnedBackendExecutionCommandPlan other =
        (XL16UAstOwnedBackendExecutionCommandPlan) object;
    // The index maps and filtered lists are derived from commands, so comparing the schedule and
    // the command list is enough.
    return Objects.equals(executionSchedule, other.executionSchedule)
        && commands.equals(other.commands);
  }

  @Override
  public int hashCode() {
    return Objects.hash(executionSchedule, commands);
  }

  /**
   * One executable command derived from a concrete scheduled work item.
   */
  public static final class ExecutionCommand {
    /**
     * Copied from the schedule, so every command in one plan carries the same route.
     */
    private final XL16UAstOwnedBackendExecutionSchedule.Route route;
    private final CommandKind commandKind;
    private final XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem workItem;
    /**
     * Built as work id, "#command#", plan position, "#" and the lower-case kind name.
     */
    private final String commandId;
    private final String blockerReason;
    /**
     * Always stored, but the getters below return it only when this command requires compatibility
     * source fallback.
     */
    private final String firstCompatibilityFallbackRouteKindId;
    private final String firstCompatibilityFallbackRouteReason;

    private static ExecutionCommand fromScheduledWorkItem(
        XL16UAstOwnedBackendExecutionSchedule executionSchedule,
        XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem workItem,
        int index) {
      return new ExecutionCommand(executionSchedule, workItem, index);
    }

    private ExecutionCommand(
        XL16UAstOwnedBackendExecutionSchedule executionSchedule,
        XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem workItem,
        int index) {
      // The schedule is checked but not kept; only its route, blocker reason and first fallback
      // details are copied.
      XL16UContracts.requireNotNull(executionSchedule, "executionSchedule");
      this.workItem = XL16UContracts.requireNotNull(workItem, "workItem");
      this.route = executionSchedule.getRoute();
      // Must come before commandId, because the id embeds the kind name.
      this.commandKind = commandKindFor(executionSchedule, workItem);
      // Locale.ROOT keeps the lower-case kind name independent of the default locale, so ids stay
      // stable across machines.
      this.commandId = workItem.getWorkId() + "#command#" + index + "#" + commandKind.name()
          .toLowerCase(Locale.ROOT);
      this.blockerReason = executionSchedule.getRouteBlockerReason();
      this.firstCompatibilityFallbackRouteKindId =
          executionSchedule.getFirstCompatibilityFallbackRouteKindId();
      this.firstCompatibilityFallbackRouteReason =
          executionSchedule.getFirstCompatibilityFallbackRouteReason();
    }

    public XL16UAstOwnedBackendExecutionSchedule.Route getRoute() {
      return route;
    }

    public CommandKind getCommandKind() {
      return commandKind;
    }

    public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem getWorkItem() {
      return workItem;
    }

    public String getCommandId() {
      return commandId;
    }

    public String getBlockerReason() {
      return blockerReason;
    }

    /**
     * Returns the route-kind id for the first compatibility fallback blocker,
     * or {@code null} when this command does not require compatibility source
     * fallback.
     */
    public String getFirstCompatibilityFallbackRouteKindId() {
      // Returns null otherwise, even when the schedule supplied a value.
      return requiresCompatibilitySourceFallback() ? firstCompatibilityFallbackRouteKindId : null;
    }

    /**
     * Returns an explanation for the first compatibility fallback blocker, or
     * {@code null} when this command does not require compatibility source
     * fallback.
     */
    public String getFirstCompatibilityFallbackRouteReason() {
      return requiresCompatibilitySourceFallback() ? firstCompatibilityFallbackRouteReason : null;
    }

    public boolean usesAstOwnedBackendRoute() {
      return route == XL16UAstOwnedBackendExecutionSchedule.Route.AST_OWNED_BACKEND;
    }

    public boolean usesCompatibilitySourceFallbackRoute() {
      return route == XL16UAstOwnedBackendExecutionSchedule.Route.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * True only when both hold: the route is AST_OWNED_BACKEND and the kind is a concrete one,
     * neither COMPATIBILITY_FALLBACK nor UNSUPPORTED.
     */
    public boolean readyForAstOwnedExecution() {
      return usesAstOwnedBackendRoute()
          && commandKind != CommandKind.COMPATIBILITY_FALLBACK
          && commandKind != CommandKind.UNSUPPORTED;
    }

    /**
     * Either condition suffices: a fallback route, or a kind of COMPATIBILITY_FALLBACK.
     */
    public boolean requiresCompatibilitySourceFallback() {
      return usesCompatibilitySourceFallbackRoute()
          || commandKind == CommandKind.COMPATIBILITY_FALLBACK;
    }

    /**
     * This and the getters below read from the work item, which the constructor ensures is
     * non-null.
     */
    public XL16UAstOwnedBackendWorkPlanResult.WorkKind getWorkKind() {
      return workItem.getWorkKind();
    }

    public XL16UAstOwnedBackendCodegenIrResult.InstructionKind getInstructionKind() {
      return workItem.getInstructionKind();
    }

    public XL16UAstOwnedBackendCodegenIrResult.BackendTarget getBackendTarget() {
      return workItem.getBackendTarget();
    }

    public XL16UAstOwnedBackendConsumer.Family getFamily() {
      return workItem.getFamily();
    }

    public XL16UAstOwnedBackendConsumer.Capability getCapability() {
      return workItem.getCapability();
    }

    public AST getAst() {
      return workItem.getAst();
    }

    public String getText() {
      return workItem.getText();
    }

    public XL16USymbolMetadata getSymbolMetadata() {
      return workItem.getSymbolMetadata();
    }

    public XL16UAliasDefinition getAliasDefinition() {
      return workItem.getAliasDefinition();
    }

    public boolean hasSymbolMetadata() {
      return workItem.hasSymbolMetadata();
    }

    /**
     * The route check comes first, so on a fallback route every item becomes
     * COMPATIBILITY_FALLBACK whatever its work kind. For example, a DECLARATION_STATE item maps to
     * UPDATE_DECLARATION_STATE on any other route but to COMPATIBILITY_FALLBACK here.
     */
    private static CommandKind commandKindFor(
        XL16UAstOwnedBackendExecutionSchedule executionSchedule,
        XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem workItem) {
      if (executionSchedule.usesCompatibilitySourceFallbackRoute()) {
        return CommandKind.COMPATIBILITY_FALLBACK;
      }
      switch (workItem.getWorkKind()) {
        case DECLARATION_STATE:
          return CommandKind.UPDATE_DECLARATION_STATE;
        case BYTECODE_EMISSION:
          // Bytecode work needs a second choice, based on the backend target.
          return bytecodeCommandKindFor(workItem);
        case RUNTIME_HOOK_EXECUTABLE:
          return CommandKind.EXECUTE_RUNTIME_HOOK;
        case SOURCE_EXPRESSION_EXECUTABLE:
          return CommandKind.EXECUTE_SOURCE_EXPRESSION_BODY;
        case CALLABLE_REGISTRY:
          return CommandKind.REGISTER_CALLABLE;
        case METADATA_MODEL:
          return CommandKind.APPLY_METADATA;
        default:
          // Any work kind not listed above maps to UNSUPPORTED rather than failing.
          return CommandKind.UNSUPPORTED;
      }
    }

    /**
     * Reached only for BYTECODE_EMISSION items. A target other than STATEMENT_BYTECODE or
     * EXPRESSION_BYTECODE gives UNSUPPORTED, which readyForAstOwnedExecution then reports as not
     * ready.
     */
    private static CommandKind bytecodeCommandKindFor(
        XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem workItem) {
      switch (workItem.getBackendTarget()) {
        case STATEMENT_BYTECODE:
          return CommandKind.EMIT_STATEMENT_BYTECODE;
        case EXPRESSION_BYTECODE:
          return CommandKind.EMIT_EXPRESSION_BYTECODE;
        default:
          return CommandKind.UNSUPPORTED;
      }
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (!(object instanceof ExecutionCommand)) {
        return false;
      }
      ExecutionCommand other = (ExecutionCommand) object;
      // The two first-fallback fields are not compared, so they affect neither equality nor
      // hashing.
      return route == other.route
          && commandKind == other.commandKind
          && Objects.equals(workItem, other.workItem)
          && Objects.equals(commandId, other.commandId)
          && Objects.equals(blockerReason, other.blockerReason);
    }

    @Override
    public int hashCode() {
      // Uses the same five fields as equals, keeping equal commands at equal hash codes.
      return Objects.hash(route, commandKind, workItem, commandId, blockerReason);
    }
  }
}
