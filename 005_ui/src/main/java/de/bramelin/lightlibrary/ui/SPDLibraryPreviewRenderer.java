/*
 * Shows spectral power distributions (SPDs) from a library and turns them into project objects.
 * draw wraps the item's SPD in a SpectralLightMapNode and hands that node to a toolkit graphics
 * pane for the preview. The static actions expect a FileObjectItem holding an SPD as info. They
 * either register a map node or a SpectralLight in a project registry directory, add a LightNode
 * to the scene, or write the SPD into the selected lights. The registry and selection changes run
 * inside UI.executeLockedly on the project graph. makeCodeExample builds HTML help whose sample
 * calls carry the item's library path.
 */
package de.bramelin.lightlibrary.ui;

import de.bramelin.gpuflux.imp3d.objects.SpectralLight;
import de.bramelin.gpuflux.imp3d.objects.SpectralLightMapNode;
import de.bramelin.gpuflux.imp3d.shading.SPD;
import de.bramelin.graph.impl.Node;
import de.bramelin.graph.impl.SharedObjectNode;
import de.bramelin.imp.IMP;
import de.bramelin.imp3d.objects.LightNode;
import de.bramelin.imp3d.shading.Light;
import de.bramelin.persistence.IndirectField;
import de.bramelin.pf.registry.Directory;
import de.bramelin.pf.registry.Item;
import de.bramelin.pf.registry.ObjectItem;
import de.bramelin.pf.ui.Command;
import de.bramelin.pf.ui.ComponentWrapper;
import de.bramelin.pf.ui.Context;
import de.bramelin.pf.ui.UI;
import de.bramelin.pf.ui.UIProperty;
import de.bramelin.pf.ui.UIToolkit;
import de.bramelin.pf.ui.edit.GraphSelection;
import de.bramelin.pf.ui.registry.FileObjectItem;
import de.bramelin.pf.ui.registry.LibraryViewerFactory;
import de.bramelin.pf.ui.registry.LibraryViewerRenderer;
import de.bramelin.pf.ui.util.ComponentWrapperImpl;

public class SPDLibraryPreviewRenderer extends LibraryViewerRenderer implements LibraryViewerFactory.LibraryCodeExampleRenderer { 

    	/**
    	 * Context of the latest draw call; each call overwrites it.
    	 */
    	Context contx;
    	/**
    	 * Pane from the latest successful preview; draw leaves it unchanged when the item holds no
    	 * SPD.
    	 */
    	Object canvas;

	/**
	 * The key is only forwarded to LibraryViewerRenderer.
	 */
	public SPDLibraryPreviewRenderer (String key) {
		super(key);
	}

	/**
	 * No-argument form used for the $TYPE prototype and by newInstance.
	 */
	public SPDLibraryPreviewRenderer () {
	}
      
	/**
	 * setDisplayedObject runs before any type check, so even items that yield null become the
	 * displayed object. The result is null unless the item is a FileObjectItem whose object is an
	 * SPD.
	 */
	public ComponentWrapper draw (Item item, Context ctx) {
		setDisplayedObject(item);
		contx = ctx;
		if(item instanceof FileObjectItem) {
	      	Object o = ((FileObjectItem) item).getObject();
			if (o instanceof SPD) {
				// The pane is given this new node rather than the SPD itself.
				SpectralLightMapNode s = new SpectralLightMapNode();
				s.setSpectraldistribution((SPD)o);
				UIToolkit ui = UIToolkit.get(ctx);
 				canvas =     ui.createGraphicsPane(ctx, s, 100, 100, 400, 400); 
 				return new ComponentWrapperImpl(canvas, null);
			}
		}
		return null;
	}
	
	
	// add Objects
	public static void addAsSpectralLightMapNode(Item item, Object info, Context context) {
       // Non-file items are ignored silently, as in every action below.
       if(!(info instanceof FileObjectItem)) {
            return;
        }
       	// The registry change runs inside a lock on the project graph; info and context reach the
       	// command's run method through the trailing arguments.
       	UI.executeLockedly (context.getWorkbench ().getRegistry ().getProjectGraph (), true, 
       		new Command () {
     	     	public String getCommandName () {return null;}
				public void run (Object info, Context context) {
						// The precondition is that the file object is an SPD; unlike draw, nothing
						// checks it before the cast.
						final SPD spd = (SPD) ((FileObjectItem) info).getObject();
						SpectralLightMapNode node = new SpectralLightMapNode();
        					node.setSpectraldistribution(spd);
						// A registry reference to the new node is created and marked by
						// setObjDescribes before it is stored.
						ObjectItem obi = ObjectItem.createReference(context.getWorkbench ().getRegistry(), node, null);
						obi.setObjDescribes (true);
        					// If this path does not resolve to a Directory, the node is built but
        					// never stored.
        					de.bramelin.pf.registry.Item it=Item.resolveItem(context.getWorkbench().getRegistry(),"/project/objects/spectra");
       				    	if (it instanceof de.bramelin.pf.registry.Directory){
        						((de.bramelin.pf.registry.Directory) it).addUserItemWithUniqueName(obi,((Item)info).getDescription("Name").toString());
      						}
    			}
    		}, info, context, 10000
		);
	}
	
	
	/**
	 * No graph lock is taken here; IMP.addNode gets a LightNode whose light is a SpectralLight
	 * built from the SPD.
	 */
	public static void addToScene(Item item, Object info, Context context) {
       if(!(info instanceof FileObjectItem)) {
            return;
        }
		final SPD spd = (SPD) ((FileObjectItem) info).getObject();
		SpectralLight sl =  new SpectralLight(spd);
		LightNode node= new LightNode();
		node.setLight(sl);
		IMP.addNode(item, node, context);
	}




/**
 * Same locked pattern as addAsSpectralLightMapNode, but it stores a SpectralLight under the light
 * sources directory. The item's "Name" description becomes the entry name, made unique by the
 * directory.
 */
public static void addAsLightSource(Item item, Object info, Context context) {
       if(!(info instanceof FileObjectItem)) {
            return;
        }
       	UI.executeLockedly (context.getWorkbench ().getRegistry ().getProjectGraph (), true, 
       		new Command () {
     	     	public String getCommandName () {return null;}
				public void run (Object info, Context context) {
						final SPD spd = (SPD) ((FileObjectItem) info).getObject();
						SpectralLight sl =  new SpectralLight(spd);
						ObjectItem obi = ObjectItem.createReference(context.getWorkbench ().getRegistry(), sl, null);
						obi.setObjDescribes (true);
        					de.bramelin.pf.registry.Item it=Item.resolveItem(context.getWorkbench().getRegistry(),"/project/objects/3d/lights/lightSources");
       				    	if (it instanceof de.bramelin.pf.registry.Directory){
        						((de.bramelin.pf.registry.Directory) it).addUserItemWithUniqueName(obi,((Item)info).getDescription("Name").toString());
      						}
    			}
    		}, info, context, 10000
		);
}

	/**
	 * The SPD is written into the current workbench selection. The selection is read before
	 * locking; anything other than a GraphSelection makes the call do nothing.
	 */
	public static void apply(Item item, Object info, Context context) {
       if(!(info instanceof FileObjectItem)) {
            return;
        }
		Object sel =UIProperty.WORKBENCH_SELECTION.getValue(context.getWorkbench());
		if (sel instanceof GraphSelection){
       			UI.executeLockedly (context.getWorkbench ().getRegistry ().getProjectGraph (), true, 
       				new Command () {
     	     			public String getCommandName () {return null;}
					public void run (Object info, Context context) {
						final SPD spd = (SPD) ((FileObjectItem) info).getObject();
      						// sel is captured from the enclosing method, so this is the selection
      						// at the time apply was called.
      						GraphSelection gs = (GraphSelection)sel;
        					for(int i = 0; i < gs.size(); i++){
								Object obj = gs.getObject(i);
							// Shared objects are changed through IndirectField paths rather than
							// direct setters, so each write goes into the graph's active
							// transaction. Shared objects of other inner types are skipped.
							if (obj instanceof SharedObjectNode) {
								SharedObjectNode shared = ((SharedObjectNode)obj);
								Object inner = ((SharedObjectNode) obj).getObject();
								if(inner instanceof SpectralLightMapNode){
									 IndirectField.concat(SharedObjectNode.object$FIELD,SpectralLightMapNode.spectraldistribution$FIELD).set(shared, null, spd, shared.getGraph().getActiveTransaction());
								}else if(inner instanceof SpectralLight){
									// For a SpectralLight the path goes through its spectrum to
									// that map node's spectraldistribution.
									IndirectField.concat(SharedObjectNode.object$FIELD,IndirectField.concat(SpectralLight.spectrum$FIELD,SpectralLightMapNode.spectraldistribution$FIELD)).set(shared, null, spd, shared.getGraph().getActiveTransaction());
								}
							 }
			 				 else if (obj instanceof LightNode){
								LightNode lNode = (LightNode)obj;
								// A spectral light keeps its instance and only gets the new SPD.
								if(lNode.getLight() instanceof SpectralLight){
									IndirectField.concat(LightNode.light$FIELD,IndirectField.concat(SpectralLight.spectrum$FIELD,SpectralLightMapNode.spectraldistribution$FIELD)).set(lNode, null, spd, lNode.getGraph().getActiveTransaction());
								}else{
									 // Any other light is replaced by a new SpectralLight built
									 // from the old light and the SPD, set through light$FIELD.
									 // Selected objects that are neither shared nodes nor
									 // LightNodes stay untouched.
									 Light lOld = lNode.getLight();
									 SpectralLight lNew = new SpectralLight(lOld, spd, 100.0F);
									LightNode.light$FIELD.set(lNode, null, lNew, lNode.getGraph().getActiveTransaction());
								}
							 }
							}
							
					}
    				},info, context, 10000
			);
		}
	}

    
    
   
	
	/**
	 * Directories get no example and the caller receives null.
	 */
	public ComponentWrapper  makeCodeExample (Item item, Context ctx){
		if (item instanceof Directory){
			return null;
		}
		String path = item.getAbsoluteName();
		// The item's absolute name must start with this prefix. For example,
		// "/objects/maps/spectrumsDB/led/white" becomes "led/white". A shorter name makes
		// substring throw.
		path = path.substring("/objects/maps/spectrumsDB/".length());
		
		// The stripped path is pasted as-is between double quotes into each sample call.
		String content = "<h2> Generated from RGG</h2>\n\n"
				+ "To use this SPD through RGG code a set of functions can be used:\n<ul>\n<li>\n"
				+ " <pre style='background:#f5f5f5;padding:6px;border-radius:4px'>"
				+ "spdLib(\""+path+"\") "
				+ "</pre> to get a SPD.\n</li>\n"
				+ "<li>\n<pre style='background:#f5f5f5;padding:6px;border-radius:4px'>spectralMapLib(\""+path+"\") "
				+ "</pre> to get a SpectralLightMapNode object. \n</li>\n<li>\n"
				+ "<pre style='background:#f5f5f5;padding:6px;border-radius:4px'>spectralLightLib(\""+path+"\") "
				+ "</pre> to get a SpectralLight object. \n</li>\n\n"
				+ "<li>\n<pre style='background:#f5f5f5;padding:6px;border-radius:4px'>spectralPhysicalLightLib(High-PressureSodium(HPS),\""+path+"\") "
				+ "</pre> to get a SpectralLight  with a PhysicalLight as a source (see Spectral library). \n</li>\n\n"
				+ "A simple working example could be:\n<pre style='background:#f5f5f5;padding:6px;border-radius:4px'>\n"
				+ "\tprotected void init ()\n"
				+ "\t[\n"
            			+ "\t\tAxiom ==> LightNode().(setLight(spectralLightLib(\""+path+"\")));\n"
            			+ "\t]\n"
        			+ "</pre>\n"
       				+ "Basically a LightNode in GroIMP can be seen as a lamp socket where we can \"screws\"   different Light sources in. \n\n"
       				+ "An more advanced approach would be to create a extension of LightNode: \n"
       				+ "<pre style='background:#f5f5f5;padding:6px;border-radius:4px'>\n"
            			+ "module MyLight extends LightNode(){\n"
            			+ "\t{\n"
            			+ "\t\tsetLight(spectralLightLib(\""+path+"\"));\n"
            			+ "\t}\n"
                        + "}\n"
            			+ "\n"
        			+ "protected void init ()\n"
       				+ "[\n"
      				+ "\tAxiom ==> MyLight;\n"
      				+ "]\n"
        			+ "</pre>\n"
				+ "\n<h2> Using the explorer</h2>\n"
				+ "\n"
				+ "It is also possible to manage light sources through the LightExplorer (Panels -> Explorers -> LightExplorer). \n"
				+ "After adding an SPD as a light source (addAsLightSource) to the explorer they can be called from RGG using the command \n"
				+ "<pre style='background:#f5f5f5;padding:6px;border-radius:4px'>lightSource(\"name_in_explorer\") "
				+ "</pre>\n"
				+ "\n"
				+ "This allows us the same functionality as above: \n"
				+ "\n"
				+ "<pre style='background:#f5f5f5;padding:6px;border-radius:4px'>\n"
            			+ "\tprotected void init ()\n"
            			+ "\t[\n"
            			+ "\t\tAxiom ==> LightNode().(setLight(lightSource(\"name_in_explorer\")));\n"
            			+ "\t]\n"
				+ "</pre>\n"
				+ "\n"
				+ "But with the addition that the light source could now be managed from the explorer during the simulation, even if it is used multiple times.  \n";

		// The HTML is turned into a component by the inherited helper.
		return stringToComponentWrapper(ctx,content);
				
	}

	/**
	 * Node type descriptor built from a prototype instance and validated once when the class
	 * loads.
	 */
	public static final Node.NType $TYPE = new Node.NType(new SPDLibraryPreviewRenderer());

	static {
		$TYPE.validate();
	}

	/**
	 * Returns the shared $TYPE, so every instance reports the same node type.
	 */
	protected Node.NType getNTypeImpl() {
		return $TYPE;
	}

	protected Node newInstance() {
		return new SPDLibraryPreviewRenderer();
	}

}
