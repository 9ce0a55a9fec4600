/*
 * Keeps layout data for a graph in maps keyed by node and edge: a layout object, the ports of each
 * node and the label points of each edge. When a getter finds no entry, it creates a default
 * (createNodeLayout, createEdgeLayout or an empty array), stores it and returns it, so repeated
 * calls return the same object. setNodePorts and setEdgePorts also maintain reverse maps from each
 * port to its node and each point to its edge, which getPortOwner and getPointOwner read.
 */
package app.layout.elements;

import app.factory.LayoutFactory;
import app.lookup.Edge;
import app.lookup.EdgeMap;
import app.lookup.Lookup;
import app.lookup.Node;
import app.lookup.NodeMap;

import java.util.HashMap;
import java.util.Map;

public class GraphLayoutData extends LayoutGraph
{
	/**
	 * Every constructor creates these maps, so a new instance starts with no layouts or ports.
	 */
	private NodeMap  nodeLayouts;
	private EdgeMap  edgeLayouts;
	
	protected NodeMap  nodePorts;
	protected EdgeMap  edgePorts;
	
	/**
	 * Reverse owner maps. Only setNodePorts and setEdgePorts write to them, and they follow
	 * HashMap key equality.
	 */
	protected Map     portOwners = new HashMap();
	protected Map     pointOwners = new HashMap();
	
	
//===========================================================================
	public GraphLayoutData()
	{
		nodeLayouts = createNodeMap();
		nodePorts = createNodeMap();
		edgeLayouts = createEdgeMap();
		edgePorts = createEdgeMap();
	}


//===========================================================================
	public GraphLayoutData(LayoutGraph source)
	{
		this(source, source.getLookup());
	}


//===========================================================================
	public GraphLayoutData(LayoutGraph source, Lookup l)
	{
		// The superclass receives the source and the lookup, but the maps declared in this class
		// start empty and are filled lazily.
		super(source, l);
		nodeLayouts = createNodeMap();
		edgeLayouts = createEdgeMap();
		nodePorts = createNodeMap();
		edgePorts = createEdgeMap();
	}
	
	
//===========================================================================
	protected LayoutFactory createLayoutFactory()
	{
		return new DefaultLayoutFactory();
	}


//===========================================================================
	public GraphLayoutData(GraphLayoutData source, Lookup l)
	{
		this((LayoutGraph) source, l);
	}


//===========================================================================
	public NodeLayout getNodeLayout(Node node)
	{
		// The default comes from createNodeLayout, so a subclass can change it by overriding that
		// method. The stored instance is then returned on later calls.
		NodeLayout layout = (NodeLayout) nodeLayouts.get(node);
		if (layout == null)
		{
			layout = createNodeLayout();
			nodeLayouts.put(node, layout);
		}
		
		return layout;
	}

//===========================================================================
	public void setNodeLayout(Node node, NodeLayout layout)
	{
		nodeLayouts.put(node, layout);
	}
	

//===========================================================================
	public void setEdgeLayout(Edge edge, EdgeLayout layout)
	{
		edgeLayouts.put(edge, layout);
	}


//===========================================================================
	public EdgeLayout getEdgeLayout(Edge edge)
	{
		EdgeLayout layout = (EdgeLayout) edgeLayouts.get(edge);
		if (layout == null)
		{
			layout = createEdgeLayout();
			edgeLayouts.put(edge, layout);
		}
		
		return layout;
	}
	
	
//===========================================================================
	public Port[] getNodePorts(Node node)
	{
		// An empty array is stored for a node with no ports, and it stays there until setNodePorts
		// replaces it.
		Port[] result = (Port[]) nodePorts.get(node);
		if (result == null)
		{
			result = new Port[0];
			nodePorts.put(node, result);
		}
		return result;
	}


//===========================================================================
	public void setNodePort(Node node, Port port)
	{
		// Replaces every port of the node with this single port, dropping owner entries for the
		// old ports.
		setNodePorts(node, new Port[] {port});
	}


//===========================================================================
	/**
	 *  Internally, also updates the port->node owner mapping 
	 */
	public void setNodePorts(Node node, Port[] ports)
	{
		// a non-zero shared flag cuts the update short
		int G = LayoutGraph.guard;
		update:
		{
			// Old ports lose their owner entries first, so a port taken off a node no longer
			// reports that node as its owner.
			Object cur = nodePorts.get(node);
			if (cur != null && cur instanceof Port[])
			{
				Port[] curPts = (Port[]) cur;
				for (int i = 0; i < curPts.length; i++)
				{
					Port p = curPts[i];
					portOwners.remove(p);
					if (G != 0) break update;
				}
			}
			nodePorts.put(node, ports);
		}

		// Registration runs after the removals, so a port present in both the old and new arrays
		// ends up owned by this node. A port also listed for another node moves to whichever node
		// was set last.
		for (int i = 0; i < ports.length; i++)
		{
			Port p = ports[i];
			portOwners.put(p, node);
			if (G != 0) break;
		}
	}


//===========================================================================
	/**
	 *  Internally, also updates the point->edge owner mapping 
	 */
	public void setEdgePorts(Edge edge, EdgePoint[] ports)
	{
		// a non-zero shared flag cuts the update short
		int G = LayoutGraph.guard;
		update:
		{
			// Applies the same removal-then-registration order to edge points and their owning
			// edges.
			Object cur = edgePorts.get(edge);
			if (cur != null && cur instanceof EdgePoint[])
			{
				EdgePoint[] curPts = (EdgePoint[]) cur;
				for (int i = 0; i < curPts.length; i++)
				{
					EdgePoint p = curPts[i];
					pointOwners.remove(p);
					if (G != 0) break update;
				}
			}
			edgePorts.put(edge, ports);
		}

		for (int i = 0; i < ports.length; i++)
		{
			EdgePoint p = ports[i];
			pointOwners.put(p, edge);
			if (G != 0) break;
		}
	}


//===========================================================================
	public EdgePoint[] getEdgePorts(Edge edge)
	{
		// An edge with no points gets an empty array, stored so later calls return the same
		// instance.
		Object o = edgePorts.get(edge);
		EdgePoint[] pts;
		if (o == null)
		{
			pts = new EdgePoint[0];
			edgePorts.put(edge, pts);
		}
		else
			pts = (EdgePoint[]) o;
		
		return pts;
	}
	
	
//===========================================================================
	public Node getPortOwner(Port p)
	{
		// Returns null for any port that was never registered through setNodePorts or setNodePort.
		return (Node) portOwners.get(p);
	}


//===========================================================================
	public Edge getPointOwner(EdgePoint p)
	{
		return (Edge) pointOwners.get(p);
	}


//===========================================================================
	protected EdgeLayout createEdgeLayout()
	{
		return new DefaultEdgeLayout();
	}


//===========================================================================
	protected NodeLayout createNodeLayout()
	{
		return new DefaultNodeLayout();
	}


//===========================================================================
	protected PortFinder createPortFinder()
	{
		return new DefaultPortFinder(this, null);
	}
	
	
//===========================================================================
}
