/*
 * Holds the six runtime-hook stage objects together as one immutable value: the instruction
 * result, the writer plan and result, the invocation frame, and the ASM plan and result. Each
 * argument passes through requireNotNull, and the getters return the stored references unchanged.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16URuntimeHookInstructionBackendHandoff
{
	private final XL16URuntimeHookInstructionResult instructionResult;
	private final XL16URuntimeHookWriterPlan writerPlan;
	private final XL16URuntimeHookWriterResult writerResult;
	private final XL16URuntimeHookInvocationFrame invocationFrame;
	private final XL16URuntimeHookAsmPlan asmPlan;
	private final XL16URuntimeHookAsmResult asmResult;

	/**
	 * The only way to create an instance. The arguments are stored in the order given, and no
	 * consistency between them is checked.
	 */
	static XL16URuntimeHookInstructionBackendHandoff of(
			XL16URuntimeHookInstructionResult instructionResult,
			XL16URuntimeHookWriterPlan writerPlan,
			XL16URuntimeHookWriterResult writerResult,
			XL16URuntimeHookInvocationFrame invocationFrame,
			XL16URuntimeHookAsmPlan asmPlan,
			XL16URuntimeHookAsmResult asmResult)
	{
		return new XL16URuntimeHookInstructionBackendHandoff(
				instructionResult,
				writerPlan,
				writerResult,
				invocationFrame,
				asmPlan,
				asmResult);
	}

	private XL16URuntimeHookInstructionBackendHandoff(
			XL16URuntimeHookInstructionResult instructionResult,
			XL16URuntimeHookWriterPlan writerPlan,
			XL16URuntimeHookWriterResult writerResult,
			XL16URuntimeHookInvocationFrame invocationFrame,
			XL16URuntimeHookAsmPlan asmPlan,
			XL16URuntimeHookAsmResult asmResult)
	{
		// Every component goes through requireNotNull, so a handoff is only built when all six are
		// supplied.
		this.instructionResult = XL16UContracts.requireNotNull(instructionResult, "instructionResult");
		this.writerPlan = XL16UContracts.requireNotNull(writerPlan, "writerPlan");
		this.writerResult = XL16UContracts.requireNotNull(writerResult, "writerResult");
		this.invocationFrame = XL16UContracts.requireNotNull(invocationFrame, "invocationFrame");
		this.asmPlan = XL16UContracts.requireNotNull(asmPlan, "asmPlan");
		this.asmResult = XL16UContracts.requireNotNull(asmResult, "asmResult");
	}

	public XL16URuntimeHookInstructionResult getInstructionResult()
	{
		return instructionResult;
	}

	public XL16URuntimeHookWriterPlan getWriterPlan()
	{
		return writerPlan;
	}

	public XL16URuntimeHookWriterResult getWriterResult()
	{
		return writerResult;
	}

	public XL16URuntimeHookInvocationFrame getInvocationFrame()
	{
		return invocationFrame;
	}

	public XL16URuntimeHookAsmPlan getAsmPlan()
	{
		return asmPlan;
	}

	public XL16URuntimeHookAsmResult getAsmResult()
	{
		return asmResult;
	}
}
