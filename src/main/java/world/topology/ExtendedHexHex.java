package world.topology;

import aiai.core.world.topology.Cell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A Hex topology with additional edges and vertices for Catan-style topologies
 *
 */
public class ExtendedHexHex extends Hex {

  /** An edge joins two hexes ... except at the border */
  public static class Edge {
    /* The cells adjacent to the edge {0,1} */
    public final Cell [] adjacentCells;
    public Cell [] neighbourCells;

    /* The corners (ie, vertices) adjacent to the edge {0,1} */
    public final Vertex [] adjacentVertices;
    public Vertex [] neighbourVertices;
    public final int id;

    /**
     * Equality and hash rest on id alone, and id is the edge's index in edges.
     */
    @Override
    public int hashCode() { return id; }

    @Override
    public boolean equals (Object obj) {
      if (this == obj) return true;
      if (obj == null) return false;
      if (getClass() != obj.getClass()) return false;
      Edge other = (Edge) obj;
      if (id == other.id) return true;
      return false;
    }

    @Override
    public String toString() {
      return "Edge " + Integer.toString (id) + ":"
                     + (adjacentCells [0] != null ? adjacentCells [0].label : "-")
                     + "/" + (adjacentCells [1] != null ? adjacentCells [1].label : "-") ;
    }

    public Edge (int id) {
      this.id = id;
      adjacentCells = new Cell [2];
      adjacentVertices = new Vertex [2];
      neighbourCells = new Cell [0];
      neighbourVertices = new Vertex [0];
    }

    /**
     * Copies the non-null slots in order, so a border edge ends with one neighbour cell. Call it
     * only after init has linked every cell and vertex.
     */
    void compact() {
      /* Remove null entries */
      Cell [] tempCells = new Cell [2];
      int cellPos = 0;
      for (int d = 0; d < adjacentCells.length; d++) {
        if (adjacentCells [d] != null) {
          tempCells [cellPos++] = adjacentCells [d];
        }
      }

      neighbourCells = Arrays.copyOf (tempCells, cellPos);

      Vertex [] tempVertices = new Vertex [6];
      int vertexPos = 0;
      for (int d = 0; d < adjacentVertices.length; d++) {
        if (adjacentVertices [d] != null) {
          tempVertices [vertexPos++] = adjacentVertices [d];
        }
      }

      neighbourVertices = Arrays.copyOf (tempVertices, vertexPos);
    }
  }

  /** A vertex joins up to three cells and three edges */
  public static class Vertex {
    public final int id;
    public final Cell [] adjacentCells;
    public Cell [] neighbourCells;

    public final Set <Edge> adjacentEdges;
    public Edge [] neighbourEdges;

    /**
     * adjacentCells is indexed by direction and may have gaps; neighbourCells is the gap-free copy
     * made by compact.
     */
    public Vertex (int id, int dirnCount) {
      this.id = id;
      adjacentCells = new Cell [dirnCount]; // Not compact
      adjacentEdges = new HashSet <Edge> ();
      neighbourCells = new Cell [0];
      neighbourEdges = new Edge [0];
    }

    void compact() {
      /* Remove null entries */
      Cell [] tempCells = new Cell [6];
      int cellPos = 0;
      for (int d = 0; d < adjacentCells.length; d++) {
        if (adjacentCells [d] != null) {
          tempCells [cellPos++] = adjacentCells [d];
        }
      }

      neighbourCells = Arrays.copyOf (tempCells, cellPos);

      Edge [] tempEdges = new Edge [6];
      int edgePos = 0;
      // HashSet order is unspecified, so the order of neighbourEdges is too.
      for (Edge e : adjacentEdges) {
        tempEdges [edgePos++] = e;
      }

      neighbourEdges = Arrays.copyOf (tempEdges, edgePos);
    }
  }

  public List <Edge> edges;
  public List <Vertex> vertices;

  public Edge [][] cellAndDirectionToEdge;   // [cell][direction]
  public Vertex [][] cellAndDirectionToVertex;   // [cell][direction]

  public ExtendedHexHex() {
    edges = new ArrayList <Edge> ();
    vertices = new ArrayList <Vertex> ();
  }

  @Override
  public void init (Object resolver, Object mgl) {
    super.init (resolver, mgl);
    /* Construct the edges. The numbering is not guaranteed to be ordered */

    cellAndDirectionToEdge = new Edge [cellCount()][numDirections()];
    cellAndDirectionToVertex = new Vertex [cellCount()][numDirections()];

    for (int cell : this.liveCells) {
      for (int dirn = 0; dirn < 6; dirn++) {
        /* Find or create an edge shared with this cell */
        int ncell = adjacencies [cell][dirn];
        int opp = opp(dirn);
        Edge e = null;

        /* This neighbour has already registered an edge against itself */
        if ((ncell >= 0) && (cellAndDirectionToEdge [ncell][opp] != null)) {
          e = cellAndDirectionToEdge [ncell] [opp];
        }

        if (e == null) {
          e = new Edge (edges.size());
          edges.add (e);
        }

        cellAndDirectionToEdge [cell] [dirn] = e;

        // Each visiting cell writes itself to slot 0 and the other cell to slot 1, so a shared
        // edge ends with both slots filled whichever cell comes last.
        e.adjacentCells [0] = getCell(cell);

        if (ncell >= 0) {
          /* There is a neighbour in this direction */
          e.adjacentCells [1] = getCell(ncell);
        }

        /* Find or create the vertex shared with the neighbours in this and the next direction */
        Vertex v = null;

        // Vertex dirn lies between the neighbours in dirn and dirn+1. The first neighbour knows it
        // as dirn+2 and the second as dirn+4. For dirn 5 that is next 0, with lookups 1 and 3.
        int nextDirn = (dirn + 1) % 6;
        int nextNcell = adjacencies [cell][nextDirn];
        int dirnFromNcell = (dirn + 2) % 6;
        int dirnFromNextNcell = (dirn + 4) % 6;

        if (ncell >= 0) {
          v = cellAndDirectionToVertex [ncell][dirnFromNcell];
        }

        if ((v == null) && (nextNcell >= 0)) {
          v = cellAndDirectionToVertex [nextNcell][dirnFromNextNcell];
        }

        if (v == null) {
          v = new Vertex (vertices.size(), 6);
          vertices.add (v);
        }

        cellAndDirectionToVertex [cell] [dirn] = v;
        // The three cells sharing a corner use slots dirn, dirn+2 and dirn+4, so none overwrites
        // another.
        v.adjacentCells [dirn] = getCell(cell);
      }
    }

    /* Attach the edges to their vertices */
    for (int cell : this.liveCells) {
      for (int dirn = 0; dirn < 6; dirn++) {
        Edge e = cellAndDirectionToEdge [cell][dirn];
        // Edge dirn runs from vertex dirn-1 to vertex dirn. Adding 5 mod 6 keeps the index
        // non-negative, so dirn 0 uses vertex 5.
        Vertex v1 = cellAndDirectionToVertex [cell][(dirn + 5) % 6];
        Vertex v2 = cellAndDirectionToVertex [cell][dirn];
        e.adjacentVertices [0] = v1;
        e.adjacentVertices [1] = v2;
        // A shared edge is met from both of its cells, and the set keeps it once.
        v1.adjacentEdges.add (e);
        v2.adjacentEdges.add (e);
      }
    }

    for (Edge e : edges) {
      e.compact();
    }

    for (Vertex v : vertices) {
      v.compact();
    }
  }
}
