/*
 * Turns each committed runtime-hook writer call of a writer result into a frame that records the
 * call's target owner, method name and JVM descriptor, with the descriptor split into argument and
 * return parts. The nested frame type parses the descriptor in its constructor and is ready only
 * when the call is ready and every part parsed. The outer type builds all frames in the result's
 * order and keeps range-check and physical-value lists by filtering on hook kind. It is blocked
 * when the result blocks, when the frame count differs from the committed call count, or when any
 * frame is not ready. It hands itself to the ASM plan factory and forwards execution state queries
 * to the writer result.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16URuntimeHookInvocationFrame
{
	/**
	 * One committed writer call with its target descriptor already parsed; every value is read
	 * once at construction and never changes.
	 */
	public static final class RuntimeHookFrame
	{
		private final XL16URuntimeHookWriterResult.CommittedRuntimeHookWriterCall committedWriterCall;
		private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
		private final XL16URuntimeHookWriterPlan.WriterCallKind writerCallKind;
		private final String targetOwnerInternalName;
		private final String targetMethodName;
		private final String targetJvmDescriptor;
		private final List<String> argumentJvmDescriptors;
		private final String returnJvmDescriptor;
		private final String frameId;
		private final String frameDescriptor;
		private final boolean ready;

		static RuntimeHookFrame fromCommittedRuntimeHookWriterCall ( XL16URuntimeHookWriterResult.CommittedRuntimeHookWriterCall p_committedWriterCall )
		{
			return new RuntimeHookFrame ( p_committedWriterCall );
		}

		private RuntimeHookFrame ( XL16URuntimeHookWriterResult.CommittedRuntimeHookWriterCall p_committedWriterCall )
		{
			committedWriterCall = XL16UContracts.requireNotNull ( p_committedWriterCall, "committedWriterCall" );
			runtimeHookKind = p_committedWriterCall.getRuntimeHookKind ();
			writerCallKind = p_committedWriterCall.getWriterCallKind ();
			targetOwnerInternalName = p_committedWriterCall.getTargetOwnerInternalName ();
			targetMethodName = p_committedWriterCall.getTargetMethodName ();
			targetJvmDescriptor = p_committedWriterCall.getTargetJvmDescriptor ();
			// Wrapped as unmodifiable so the list returned by getArgumentJvmDescriptors cannot be
			// changed by callers.
			argumentJvmDescriptors = Collections.unmodifiableList ( parseArgumentDescriptors ( targetJvmDescriptor ) );
			returnJvmDescriptor = parseReturnDescriptor ( targetJvmDescriptor );
			// The frame id and frame descriptor come from the committed call's id and descriptor
			// plus a fixed suffix or prefix, so each frame traces back to its call.
			frameId = p_committedWriterCall.getCommittedWriterCallId () + "#runtime-hook-invocation-frame";
			frameDescriptor = "RUNTIME_HOOK_INVOCATION_FRAME:" + p_committedWriterCall.getCommittedWriterCallDescriptor ();
			// A frame needs at least one parsed argument to be ready, so a target such as "()V",
			// or a descriptor that fails to parse, leaves the frame, and with it the whole
			// invocation frame, blocked.
			ready = p_committedWriterCall.readyForRuntimeHookWriterResult ()
				&& targetOwnerInternalName != null
				&& targetMethodName != null
				&& !argumentJvmDescriptors.isEmpty ()
				&& returnJvmDescriptor != null;
		}

		/**
		 * Splits the parameter section of a method descriptor into single field descriptors; for
		 * "(I[Ljava/lang/String;)V" it yields "I" and "[Ljava/lang/String;". A descriptor that
		 * does not start with '(' or has no ')' yields an empty list. One malformed parameter
		 * discards every parameter parsed so far.
		 */
		private static List<String> parseArgumentDescriptors ( String p_methodDescriptor )
		{
			ArrayList<String> descriptors = new ArrayList<> ();

			if ( p_methodDescriptor == null )
			{
				return descriptors;
			}

			int open = p_methodDescriptor.indexOf ( '(' );
			// Searching from open finds the first ')' at or after the '('; if there is none, close
			// is -1 and the check below returns early.
			int close = p_methodDescriptor.indexOf ( ')', open );

			if ( open != 0 || close < open )
			{
				return descriptors;
			}

			int index = open + 1;

			while ( index < close )
			{
				int next = nextDescriptorEnd ( p_methodDescriptor, index, close );

				if ( next < 0 )
				{
					return new ArrayList<> ();
				}

				descriptors.add ( p_methodDescriptor.substring ( index, next ) );
				// Each step starts at the end of the previous descriptor, so the loop advances at
				// least one character per iteration.
				index = next;
			}

			return descriptors;
		}

		/**
		 * Takes everything after the first ')' as the return descriptor, but only when it is
		 * exactly one complete descriptor that ends at the end of the string. For "(I)V" that is
		 * "V", while "(I)VV" and "(I)" both give null.
		 */
		private static String parseReturnDescriptor ( String p_methodDescriptor )
		{
			if ( p_methodDescriptor == null )
			{
				return null;
			}

			int close = p_methodDescriptor.indexOf ( ')' );

			if ( close < 0 || close + 1 >= p_methodDescriptor.length () )
			{
				return null;
			}

			int end = nextDescriptorEnd ( p_methodDescriptor, close + 1, p_methodDescriptor.length () );

			if ( end != p_methodDescriptor.length () )
			{
				return null;
			}

			return p_methodDescriptor.substring ( close + 1, end );
		}

		/**
		 * Returns the index just past one field descriptor starting at p_start, or -1 if that
		 * descriptor does not end before p_limit. Leading '[' dimensions are skipped, then a
		 * primitive letter takes one character and an 'L' type runs through its ';'. For "[[I"
		 * from 0 the result is 3.
		 */
		private static int nextDescriptorEnd ( String p_descriptor, int p_start, int p_limit )
		{
			int index = p_start;

			while ( index < p_limit && p_descriptor.charAt ( index ) == '[' )
			{
				index++;
			}

			if ( index >= p_limit )
			{
				return -1;
			}

			char first = p_descriptor.charAt ( index );

			if ( isPrimitiveDescriptor ( first ) )
			{
				return index + 1;
			}

			if ( first == 'L' )
			{
				int semicolon = p_descriptor.indexOf ( ';', index );
				// A semicolon at or past the limit means the class name runs into the ')' or
				// beyond, which is rejected.
				return semicolon >= index && semicolon < p_limit ? semicolon + 1 : -1;
			}

			return -1;
		}

		private static boolean isPrimitiveDescriptor ( char p_descriptor )
		{
			// Includes 'V' so parseReturnDescriptor can accept void returns; the same check serves
			// parameters.
			return p_descriptor == 'V'
				|| p_descriptor == 'Z'
				|| p_descriptor == 'B'
				|| p_descriptor == 'C'
				|| p_descriptor == 'S'
				|| p_descriptor == 'I'
				|| p_descriptor == 'J'
				|| p_descriptor == 'F'
				|| p_descriptor == 'D';
		}

		public XL16URuntimeHookWriterResult.CommittedRuntimeHookWriterCall getCommittedWriterCall ()
		{
			return committedWriterCall;
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind ()
		{
			return runtimeHookKind;
		}

		public XL16URuntimeHookWriterPlan.WriterCallKind getWriterCallKind ()
		{
			return writerCallKind;
		}

		/**
		 * Range-check and physical-value tests ask the committed call directly, separate from the
		 * kind-based filtering the outer type uses for its lists.
		 */
		public boolean isRangeCheckFrame ()
		{
			return committedWriterCall.isRangeCheckCommittedWriterCall ();
		}

		public boolean isPhysicalValueFrame ()
		{
			return committedWriterCall.isPhysicalValueCommittedWriterCall ();
		}

		public String getTargetOwnerInternalName ()
		{
			return targetOwnerInternalName;
		}

		public String getTargetMethodName ()
		{
			return targetMethodName;
		}

		public String getTargetJvmDescriptor ()
		{
			return targetJvmDescriptor;
		}

		public List<String> getArgumentJvmDescriptors ()
		{
			return argumentJvmDescriptors;
		}

		public int getArgumentCount ()
		{
			return argumentJvmDescriptors.size ();
		}

		public String getReturnJvmDescriptor ()
		{
			return returnJvmDescriptor;
		}

		public boolean returnsValue ()
		{
			// True for any return other than "V", including when the return descriptor could not
			// be parsed and is null.
			return !"V".equals ( returnJvmDescriptor );
		}

		public String getFrameId ()
		{
			return frameId;
		}

		public String getFrameDescriptor ()
		{
			return frameDescriptor;
		}

		public boolean readyForRuntimeHookInvocationFrame ()
		{
			return ready;
		}
	}

	private final XL16URuntimeHookWriterResult runtimeHookWriterResult;
	private final List<RuntimeHookFrame> frames;
	private final List<RuntimeHookFrame> rangeCheckFrames;
	private final List<RuntimeHookFrame> physicalValueFrames;
	private final boolean runtimeHookInvocationFrameBlocked;

	static XL16URuntimeHookInvocationFrame fromRuntimeHookWriterResult ( XL16URuntimeHookWriterResult p_runtimeHookWriterResult )
	{
		return new XL16URuntimeHookInvocationFrame ( p_runtimeHookWriterResult );
	}

	private XL16URuntimeHookInvocationFrame ( XL16URuntimeHookWriterResult p_runtimeHookWriterResult )
	{
		runtimeHookWriterResult = XL16UContracts.requireNotNull ( p_runtimeHookWriterResult, "runtimeHookWriterResult" );
		// Frames follow the order of getCommittedWriterCalls, and both filtered lists keep that
		// order, so the first entry of each list is the earliest matching call.
		frames = Collections.unmodifiableList ( createFrames ( p_runtimeHookWriterResult ) );
		rangeCheckFrames = Collections.unmodifiableList ( filterByHookKind (
			frames,
			XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK ) );
		physicalValueFrames = Collections.unmodifiableList ( filterByHookKind (
			frames,
			XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION ) );
		// An empty frame list passes the last test, so blocking then depends on the writer result
		// and on the count match.
		runtimeHookInvocationFrameBlocked = p_runtimeHookWriterResult.blocksRuntimeHookWriterResult ()
			|| !framedEveryCommittedRuntimeHookWriterCall ()
			|| !readyForRuntimeHookInvocationFrame ( frames );
	}

	private static List<RuntimeHookFrame> createFrames ( XL16URuntimeHookWriterResult p_runtimeHookWriterResult )
	{
		ArrayList<RuntimeHookFrame> created = new ArrayList<> ();

		for ( XL16URuntimeHookWriterResult.CommittedRuntimeHookWriterCall committedWriterCall : p_runtimeHookWriterResult.getCommittedWriterCalls () )
		{
			created.add ( RuntimeHookFrame.fromCommittedRuntimeHookWriterCall ( committedWriterCall ) );
		}

		return created;
	}

	private static List<RuntimeHookFrame> filterByHookKind (
		List<RuntimeHookFrame> p_frames,
		XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind p_runtimeHookKind )
	{
		ArrayList<RuntimeHookFrame> filtered = new ArrayList<> ();

		for ( RuntimeHookFrame frame : p_frames )
		{
			if ( frame.getRuntimeHookKind () == p_runtimeHookKind )
			{
				filtered.add ( frame );
			}
		}

		return filtered;
	}

	/**
	 * True for an empty list; otherwise false at the first frame that is not ready.
	 */
	private static boolean readyForRuntimeHookInvocationFrame ( List<RuntimeHookFrame> p_frames )
	{
		for ( RuntimeHookFrame frame : p_frames )
		{
			if ( !frame.readyForRuntimeHookInvocationFrame () )
			{
				return false;
			}
		}

		return true;
	}

	public XL16URuntimeHookWriterResult getRuntimeHookWriterResult ()
	{
		return runtimeHookWriterResult;
	}

	public List<RuntimeHookFrame> getFrames ()
	{
		return frames;
	}

	public List<RuntimeHookFrame> getRangeCheckFrames ()
	{
		return rangeCheckFrames;
	}

	public List<RuntimeHookFrame> getPhysicalValueFrames ()
	{
		return physicalValueFrames;
	}

	public int getFrameCount ()
	{
		return frames.size ();
	}

	public boolean hasFrames ()
	{
		return !frames.isEmpty ();
	}

	public int getRangeCheckFrameCount ()
	{
		return rangeCheckFrames.size ();
	}

	public boolean hasRangeCheckFrames ()
	{
		return !rangeCheckFrames.isEmpty ();
	}

	public int getPhysicalValueFrameCount ()
	{
		return physicalValueFrames.size ();
	}

	public boolean hasPhysicalValueFrames ()
	{
		return !physicalValueFrames.isEmpty ();
	}

	public boolean framedEveryCommittedRuntimeHookWriterCall ()
	{
		// Compares the number of frames built from the committed call list against the count the
		// writer result reports separately.
		return getFrameCount () == runtimeHookWriterResult.getCommittedWriterCallCount ();
	}

	public XL16UBackendExecutionPlan.ExecutionState getExecutionState ()
	{
		return runtimeHookWriterResult.getExecutionState ();
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers ()
	{
		return runtimeHookWriterResult.getExecutionBlockers ();
	}

	public int getExecutionBlockerCount ()
	{
		return runtimeHookWriterResult.getExecutionBlockerCount ();
	}

	public boolean scheduledForAstOwnedBackendExecution ()
	{
		return runtimeHookWriterResult.scheduledForAstOwnedBackendExecution ();
	}

	public boolean waitingForBackendExecutionReadiness ()
	{
		return runtimeHookWriterResult.waitingForBackendExecutionReadiness ();
	}

	public boolean readyForRuntimeHookInvocationFrame ()
	{
		return !runtimeHookInvocationFrameBlocked;
	}

	public boolean blocksRuntimeHookInvocationFrame ()
	{
		return runtimeHookInvocationFrameBlocked;
	}

	public RuntimeHookFrame getFirstFrame ()
	{
		// Each first-frame getter returns null rather than throwing when its list is empty.
		return frames.isEmpty () ? null : frames.get ( 0 );
	}

	public RuntimeHookFrame getFirstRangeCheckFrame ()
	{
		return rangeCheckFrames.isEmpty () ? null : rangeCheckFrames.get ( 0 );
	}

	public RuntimeHookFrame getFirstPhysicalValueFrame ()
	{
		return physicalValueFrames.isEmpty () ? null : physicalValueFrames.get ( 0 );
	}

	public XL16URuntimeHookAsmPlan createRuntimeHookAsmPlan ()
	{
		// Passes this frame set to the ASM plan factory; readiness is not checked here.
		return XL16URuntimeHookAsmPlan.fromRuntimeHookInvocationFrame ( this );
	}
}
