package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.Context;
import android.util.Log;

import com.syntheticlifenow.geneticempire.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * provide topology objects derived from an .obj model
 * for use in OpenGLES graphics rendering
 * the public getters are
 * getVertices : 3D<x, y, z> vertices of the obj model
 * getFaceVertices : the vertices of all of the Faces, in face order,
 * duplicate vertices are kept
 * getFaceIndexMap : map [(x,y,z) -> (all indices in faceVertices with that x,y,z)]
 * getGroupIndexMap : map [group name -> vertex count at the end of that group]
 */
public class ObjModelReader {

    /**
     * "male" selects R.array.male_head. Any other name loads female_head_reduced.
     */
    public static String MALE = "male";
    public static String FEMALE = "female";
    /**
     * Coordinates are stored as round(value / EPSILON), e.g. 1.234221 -> 1234221. Since
     * Math.round(float) saturates at int range, values beyond about ±2147.48 clamp.
     */
    public static float EPSILON = 0.000001f;
    /**
     * map <x,y,z> vertex to its index locations in faceVertices
     * several indices mean Faces which have a common vertex
     */
    private Map<List<Integer>, Set<Integer>> faceIndexMap = null;
    /**
     * group name -> number of vertices read up to the end of that group
     */
    private Map<String, Integer> groupIndexMap = null;
    /**
     * the vertex of each Face corner, ordered the same as the Faces in the obj model
     */
    private List<int[]> faceVertices = null;
    /**
     * vertex coordinates in EPSILON units
     */
    private List<int[]> vertices = null;

    private Context context;
    private String modelName;
    /**
     * bounding box and offsets for centering
     */
    public int minX = Integer.MAX_VALUE;
    public int maxX = Integer.MIN_VALUE;
    public int minY = Integer.MAX_VALUE;
    public int maxY = Integer.MIN_VALUE;
    public int minZ = Integer.MAX_VALUE;
    public int maxZ = Integer.MIN_VALUE;
    public float centerX = 0.0f;
    public float centerY = 0.0f;
    public float centerZ = 0.0f;
    public float radius;

    public ObjModelReader(Context context, String modelName) {
        this.context = context;
        this.modelName = modelName;
    }

    /**
     * Each getter loads the model on first use. loadModel fills all four structures together.
     */
    public Map<List<Integer>, Set<Integer>> getFaceIndexMap() {
        if (this.faceIndexMap == null) {
            loadModel(this.modelName);
        }
        return faceIndexMap;
    }

    public Map<String, Integer> getGroupIndexMap() {
        if (this.groupIndexMap == null) {
            loadModel(this.modelName);
        }
        return groupIndexMap;
    }

    /**
     * return the vertex of each Face corner as int[3]
     */
    public List<int[]> getFaceVertices() {
        if (this.faceVertices == null) {
            loadModel(this.modelName);
        }
        return faceVertices;
    }

    /**
     * return the vertices of the model as int[3]
     */
    public List<int[]> getVertices() {
        if (this.vertices == null) {
            loadModel(this.modelName);
        }
        return vertices;
    }

    /**
     * read a .obj model into a convenient format of arrays ready for OpenGLES use
     *
     * @param modelName 'male' for the male model, anything else for the female model
     */
    private void loadModel(String modelName) {
        /************************** convert obj 3D model to arrays of ints *******************************/
        Log.d("OpenGLESModelFactoryHelper",
                String.format("ReadObjFile constructor: %s", Thread.currentThread().toString()));
        String[] lines = null;
        this.faceVertices = new ArrayList<>();
        this.faceIndexMap = new HashMap<>();
        this.vertices = new ArrayList<>();
        this.groupIndexMap = new LinkedHashMap<>();
        if (modelName.contentEquals(MALE)) {
            lines = context.getResources().getStringArray(R.array.male_head);
        } else {
            lines = context.getResources().getStringArray(R.array.female_head_reduced);
        }

        // The first "o" line records "empty" with the vertex count before it, 0 when the file
        // starts with "o".
        String lastLabel = "empty";
        String regExNumber = "(-?\\d+\\.\\d+)";
        String labelRegEx = "^o\\sMesh\\.\\d+_(.+)";
        Pattern pLabel = Pattern.compile(labelRegEx);
        Pattern pVert = Pattern
                .compile("^v\\s" + regExNumber + "\\s" + regExNumber + "\\s" + regExNumber);
        Pattern pFace = Pattern.compile("^f\\s(\\d+)\\s(\\d+)\\s(\\d+)");
        Matcher m;
        int vertexCount = 0;
        vertices = new ArrayList<>();
        groupIndexMap = new LinkedHashMap<>();
        for (String line : lines) {
            // Lines are routed by first letter in this order. A line starting with "o", "v" or "f"
            // must match its pattern, or m.group throws IllegalStateException.
            if (line.startsWith("o")) {
                //put last item
                groupIndexMap.put(lastLabel, vertexCount);
                m = pLabel.matcher(line);
                m.find();
                lastLabel = m.group(1);
            } else if (line.startsWith("v")) {
                m = pVert.matcher(line);
                m.find();
                //store just ints as values are units of EPSILON
                //i.e., 1.234221 -> 1234221
                vertices.add(new int[]{
                        Math.round(Float.parseFloat(m.group(1)) / EPSILON),
                        Math.round(Float.parseFloat(m.group(2)) / EPSILON),
                        Math.round(Float.parseFloat(m.group(3)) / EPSILON)//EPSILON is a float
                });
                // Never reset, so groupIndexMap values are cumulative vertex counts, not per-group
                // sizes.
                vertexCount++;
            } else if (line.startsWith("f")) {
                m = pFace.matcher(line);
                m.find();
                //there will be three vertices for each face line
                //push all of the three faces-corners
                int i = Integer.parseInt(m.group(1));
                // A vertex must be defined before any face that refers to it.
                int[] vert = vertices.get(i - 1);// this is 1-based in the file
                /* each array in vertices is a vertex at that entry,
                *  the Integer (float/EPSILON) position coordinates of the vertex
                */
                indexVertex(vert, this.faceVertices.size());
                // faceVertices holds the same int[] objects as vertices.
                this.faceVertices.add(vert);
                i = Integer.parseInt(m.group(2));
                vert = vertices.get(i - 1);// this is also 1-based in the file
                indexVertex(vert, this.faceVertices.size());
                this.faceVertices.add(vert);
                i = Integer.parseInt(m.group(3));
                indexVertex(vertices.get(i - 1), this.faceVertices.size());
                this.faceVertices.add(vertices.get(i - 1));
            }
        }
        groupIndexMap.put(lastLabel, vertexCount);
        //bounding box of all vertices used by faces
        Iterator<List<Integer>> it = faceIndexMap.keySet().iterator();
        int[] vert = new int[3];
        while (it.hasNext()) {
            List<Integer> key = it.next();
            vert[0] = key.get(0);
            vert[1] = key.get(1);
            vert[2] = key.get(2);
            if (vert[0] < minX) {
                minX = vert[0];
            }
            if (vert[0] > maxX) {
                maxX = vert[0];
            }
            if (vert[1] < minY) {
                minY = vert[1];
            }
            if (vert[1] > maxY) {
                maxY = vert[1];
            }
            if (vert[2] < minZ) {
                minZ = vert[2];
            }
            if (vert[2] > maxZ) {
                maxZ = vert[2];
            }
        }
        //translate to center on origin
        this.centerX = (this.minX + this.maxX) / 2.0f;
        this.centerY = (this.minY + this.maxY) / 2.0f;
        this.centerZ = (this.minZ + this.maxZ) / 2.0f;
        List<Float> radii = new ArrayList<>();
        radii.add(maxX - centerX);
        radii.add(maxY - centerY);
        radii.add(maxZ - centerZ);
        // Half of the longest box side, in EPSILON units.
        radius = Collections.max(radii);
    }

    /**
     * save the index of where this vertex appears in faceVertices
     */
    private void indexVertex(int[] vert, int index) {
        Set<Integer> indices;
        List<Integer> key = new ArrayList<>();
        key.add(vert[0]);
        key.add(vert[1]);
        key.add(vert[2]);
        if (faceIndexMap.containsKey(key)) {
            indices = faceIndexMap.get(key);
        } else {
            indices = new HashSet<>();
        }
        indices.add(index);// save list index where this vertex appears
        // Needed for a new set; for an existing one it stores the same set again.
        faceIndexMap.put(key, indices);
    }
}
