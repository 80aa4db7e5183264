package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;

import com.syntheticlifenow.geneticempire.R;
import com.zenbenix.tzcloud1.geom.MapMath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModelFactory {
    public List<int[]> faceVertices;
    public Map<List<Integer>, Set<Integer>> vertexGroups;
    private List<int[]> rawVertices;
    public Map<String, Integer> regionOffsets;
    public List<float[]> faceColors;
    public List<float[]> normals;

    // Model normalization parameters (center and scale)
    private float scale;
    private float originX = 0.0f;
    private float originY = 0.0f;
    private float originZ = 0.0f;

    // Feature points for warping
    private List<float[]> pointFeatures;
    private List<float[]> pointOffsets;
    private List<Float> baseYs;
    private List<Float> yPositions;

    // Custom colors
    private float[] skinColor = new float[3];
    private float[] eyeWhiteColor = {1.0f, 1.0f, 1.0f};
    private float[] apertureColor = {0.0f, 0.0f, 0.0f};
    private float[] irisColor = {0.0f, 0.0f, 0.0f};
    private float[] lashColor = {0.0f, 0.0f, 0.0f};
    private float[] lipColor = new float[3];

    // Per output vertex, recorded by the first (slow) build: source vertex,
    // gene block, output slot and part type.
    private int[] sourceVertexIndices = null;
    private int[] regionIndices = null;
    private int[] vertexIndices = null;
    private int[] partTypes = null;

    // collected during the slow build, then dropped
    private ArrayList<Integer> sourceVertexIndexList = new ArrayList<>(25000);
    private ArrayList<Integer> regionIndexList = new ArrayList<>(25000);
    private ArrayList<Integer> vertexIndexList = new ArrayList<>(25000);
    private ArrayList<Integer> partTypeList = new ArrayList<>(25000);

    // model region extremes
    private float minX, maxX, minY, maxY, minZ, maxZ;

    public ModelFactory(Context context, String modelName) {
        ObjModelReader reader = new ObjModelReader(context, modelName);

        faceVertices =  new ArrayList<int[]>(reader.getFaceVertices());
        // Keys are lists of raw integer coordinates. List equality is by content, so a new
        // ArrayList with the same three values finds the entry.
        vertexGroups = new HashMap<>(reader.getFaceIndexMap());
        rawVertices = new ArrayList<>(reader.getVertices());

        // A hash for the beginning of each part of the model.
        regionOffsets = new LinkedHashMap<>(reader.getGroupIndexMap());

        // Every face starts with the skin color.
        faceColors = new ArrayList<>();
        initFaceColors();

        // Set normals to give shape to the polygonal model. These normals are
        // assigned to the individual vertices (not the faces).
        normals = new ArrayList<>();
        // With fromArray false the array is ignored. Face normals come from the integer vertices
        // in faceVertices, which must already be loaded.
        averageNormals(new float[1], false);

        // save model center, scale and extremes
        originX = reader.centerX;
        originY = reader.centerY;
        originZ = reader.centerZ;
        scale = reader.radius;
        minX = reader.minX;
        maxX = reader.maxX;
        minY = reader.minY;
        maxY = reader.maxY;
        minZ = reader.minZ;
        maxZ = reader.maxZ;

        loadResources(context, modelName);
    }

    // Load face feature points and y levels from the resources.
    synchronized private void loadResources(Context context, String modelName) {
        pointFeatures = new ArrayList<>();
        pointOffsets = new ArrayList<>();
        baseYs = new ArrayList<>();
        yPositions = new ArrayList<>();

        Resources r = context.getResources();
        String[] pointNames;
        String[] yNames;

        // by default, use male names unless female was requested
        if (modelName.contentEquals(ObjModelReader.MALE)) {
            pointNames = r.getStringArray(R.array.point_names);
            yNames = r.getStringArray(R.array.y_names);
        }
        else {
            pointNames = r.getStringArray(R.array.female_point_names);
            yNames = r.getStringArray(R.array.female_y_names);
        }

        for (String pointName : pointNames) {
            pointFeatures.add(loadPoint(r, pointName, context.getPackageName()));
        }

        for (String yName : yNames) {
            TypedValue rTV = new TypedValue();
            r.getValue(r.getIdentifier(yName, "dimen", context.getPackageName()), rTV, true);
            float y_local = rTV.getFloat();
            // Resource values are divided by EPSILON, then centered and scaled like the vertices,
            // so levels and feature points share their normalized space.
            y_local /= ObjModelReader.EPSILON;
            y_local -= originY;
            y_local /= scale;
            baseYs.add(y_local);
        }
    }

    // Load a face feature point.
    synchronized private float[] loadPoint(Resources r, String pointName, String packageName) {
        TypedValue rTV = new TypedValue();

        // Layout: 0-2 position, 3 mirrored x, 4-6 per-axis offset scales, 7 symmetry. Only 0-3 are
        // normalized.
        float[] point = new float[8];
        r.getValue(r.getIdentifier(pointName + "X", "dimen", packageName), rTV, true);
        point[0] = rTV.getFloat();

        r.getValue(r.getIdentifier(pointName + "Y", "dimen", packageName), rTV, true);
        point[1] = rTV.getFloat();

        r.getValue(r.getIdentifier(pointName + "Z", "dimen", packageName), rTV, true);
        point[2] = rTV.getFloat();

        r.getValue(r.getIdentifier(pointName + "Xs", "dimen", packageName), rTV, true);
        point[3] = rTV.getFloat();

        point[0] /= ObjModelReader.EPSILON;
        point[1] /= ObjModelReader.EPSILON;
        point[2] /= ObjModelReader.EPSILON;
        point[3] /= ObjModelReader.EPSILON;

        point[0] -= originX;
        point[1] -= originY;
        point[2] -= originZ;
        point[3] -= originX;

        point[0] /= scale;
        point[1] /= scale;
        point[2] /= scale;
        point[3] /= scale;

        r.getValue(r.getIdentifier(pointName + "ScaleX", "dimen", packageName), rTV, true);
        point[4] = rTV.getFloat();

        r.getValue(r.getIdentifier(pointName + "ScaleY", "dimen", packageName), rTV, true);
        point[5] = rTV.getFloat();

        r.getValue(r.getIdentifier(pointName + "ScaleZ", "dimen", packageName), rTV, true);
        point[6] = rTV.getFloat();

        r.getValue(r.getIdentifier(pointName + "Symmetry", "dimen", packageName), rTV, true);
        point[7] = rTV.getFloat();

        return point;
    }

    // Assign the skin color to each face.
    synchronized private void initFaceColors() {
        for (int[] t : faceVertices) {
            // Every entry is the same skinColor array, so later in-place writes by
            // computeSkinColor show up in all of them.
            faceColors.add(skinColor);
        }
    }

    // Flatten normals into array of floats.
    // 'normal' will be updated, 'normals' is being read.
    synchronized public void flattenNormals(float [] normal) {
        int i=0;

        // normal needs at least 3 * normals.size() floats.
        for (float[] v : normals) {
            normal[i++] = v[0];
            normal[i++] = v[1];
            normal[i++] = v[2];
        }
    }

    /**
     * Writes into the passed arrays in place; callers holding the same arrays see the new colors.
     */
    private synchronized void computeSkinColor(float[] skinColor, float[] lipColor, double[] genes) {
        float[] hsv = new float[3];

        // skin color
        Color.RGBToHSV(248, 225, 194, hsv);
        // The base skin color has hue 60*(225-194)/(248-194) ≈ 34.4 degrees. The gene shifts it by
        // -10..+10, and the wrap keeps it in [0,360).
        float h = hsv[0];
        h += (float)MapMath.interpolate(0.0, -10.0, 1.0, 10.0, genes[0]);
        if (h < 0) h += 360;
        hsv[0] = (h >= 360) ? h-360 : h;

        float s = hsv[1];
        s += (float)MapMath.interpolate(0.0, -0.20, 1.0, 0.20, genes[1]);
        if (s < 0.0) s = 0;
        hsv[1] = (s > 1) ? 1 : s;

        float v = hsv[2];
        v += (float)MapMath.interpolate(0.0, -0.40, 1.0, 0.40, genes[2]);
        // Base value is 248/255 ≈ 0.97, so shifts above about +0.03 clamp to 1.
        if (v < 0.0) v = 0;
        hsv[2] = (v > 1) ? 1 : v;

        int colInt = Color.HSVToColor(hsv);
        skinColor[0] = Color.red(colInt) / 255.0f;
        skinColor[1] = Color.green(colInt) / 255.0f;
        skinColor[2] = Color.blue(colInt) / 255.0f;

        //lip color
        Color.RGBToHSV(230, 200, 190, hsv);
        h = hsv[0];
        h += (float)MapMath.interpolate(0.0, -20.0, 1.0, 20.0, genes[3]);
        // The base lip hue is 60*(200-190)/(230-190) = 15 degrees. A -20 shift gives -5, which
        // wraps to 355.
        if (h < 0) h += 360;
        hsv[0] = (h >= 360) ? h-360 : h;

        s = hsv[1];
        s += (float)MapMath.interpolate(0.0, -0.20, 1.0, 0.20, genes[4]);
        if (s < 0.0) s = 0;
        hsv[1] = (s > 1) ? 1 : s;

        v = hsv[2];
        v += (float)MapMath.interpolate(0.0, -0.20, 1.0, 0.20, genes[5]);
        if (v < 0.0) v = 0;
        hsv[2] = (v > 1) ? 1 : v;

        colInt = Color.HSVToColor(hsv);
        lipColor[0] = Color.red(colInt) / 255.0f;
        lipColor[1] = Color.green(colInt) / 255.0f;
        lipColor[2] = Color.blue(colInt) / 255.0f;
    }

    // build a model with a list of doubles treated as model genome.
    synchronized public void buildModel(float[] outPositions, float[] outNormals, float[] outColors, List<Double> currentGenome) {
        // The first call records the per-vertex tables and later calls replay them. The gene
        // layout (feature, level and part counts) must stay the same between calls.
        if (sourceVertexIndices != null && regionIndices != null && vertexIndices != null && partTypes != null) {
            buildModelFast(outPositions, outNormals, outColors, currentGenome);
        }
        else {
            buildModelSlow(outPositions, outNormals, outColors, currentGenome);
        }
    }

    /**
     * Can run only once per instance: it ends by setting the collecting lists to null.
     */
    synchronized public void buildModelSlow(float[] outPositions, float[] outNormals, float[] outColors, List<Double> currentGenome) {
        int sourceIdx, n;
        double[] genome;
        int xScaleGene, yCurveGene, zScaleGene, partBlock;
        float[] pointColor;

        Log.d("OpenGLESModelFactory", "individualModelSlow");

        float modelMaxX = Float.MIN_VALUE;
        float modelMaxY = Float.MIN_VALUE;
        float modelMaxZ = Float.MIN_VALUE;
        float modelMinX = Float.MAX_VALUE;
        float modelMinY = Float.MAX_VALUE;
        float modelMinZ = Float.MAX_VALUE;

        // Without a genome, 256 neutral genes are used.
        if (currentGenome != null) {
            genome = new double[currentGenome.size()];
        }
        else {
            genome = new double[256];
        }

        n = readGenome(currentGenome, genome);

        // genes for the x scale, y curve and z scale of every part but the body
        xScaleGene = n++;
        yCurveGene = n++;
        zScaleGene = n++;

        // Each part takes the next block of five genes; all eye parts share
        // the block of the first eye part.
        partBlock = n;
        boolean eyeBlockFixed = false;
        boolean advanceBlock = false;
        int eyeBlock = 0;

        // Iterate through all parts in the model -- color each part and get them
        // in the correct position and morph.
        Iterator<String> itrKeys = regionOffsets.keySet().iterator();
        String prevPartName = itrKeys.next();
        while (itrKeys.hasNext()) {
            String partName = itrKeys.next();

            // calculate what type of part we have
            int partType;
            // The first match wins, so a name containing both "lip" and "body" is body.
            if (partName.contains("eye_white")) {
                partType = 0;
            } else if (partName.contains("eye_aperture")) {
                partType = 1;
            } else if (partName.contains("eye_iris")) {
                partType = 2;
            } else if (partName.contains("lash")) {
                partType = 4;
            } else if (partName.contains("body")) {
                partType = 6;
            }
            else if (partName.contains("lip")) {
                partType = 5;
            }
            else {
                partType = 3;
            }

            // part morphing from base model
            for (sourceIdx = regionOffsets.get(prevPartName); sourceIdx < regionOffsets.get(partName); sourceIdx++) {
                int[] v0 = rawVertices.get(sourceIdx);

                // Apply the translation, using the center determined when
                // the model was loaded
                float[] position = {
                        (v0[0] - originX) / scale,
                        (v0[1] - originY) / scale,
                        (v0[2] - originZ) / scale,
                };

                if (position[0] > modelMaxX) {
                    modelMaxX = position[0];
                }
                modelMaxY = (position[1] > modelMaxY) ? position[1] : modelMaxY;
                modelMaxZ = (position[2] > modelMaxZ) ? position[2] : modelMaxZ;
                modelMinX = (position[0] < modelMinX) ? position[0] : modelMinX;
                modelMinY = (position[1] < modelMinY) ? position[1] : modelMinY;
                modelMinZ = (position[2] < modelMinZ) ? position[2] : modelMinZ;

                int geneRegion;
                // The flag is overwritten on every vertex, so it holds the last vertex's value
                // when the part ends: only the eye part that fixed the eye block advances partBlock,
                // so the next part gets a block of its own. eyeBlockFixed is never
                // reset, so every later eye part uses the block the first one fixed.
                if (partName.contains("eye")) {
                    if (!eyeBlockFixed) {
                        eyeBlockFixed = true;
                        advanceBlock = true;

                        // the first eye part fixes the gene block of all eye parts
                        eyeBlock = partBlock;
                    } else {
                        advanceBlock = eyeBlock == partBlock;
                    }
                    geneRegion = eyeBlock;
                } else {
                    advanceBlock = true;
                    geneRegion = partBlock;
                }

                // Adjust this point along the y axis, such that it lies on the
                // spline defined by 'baseYs' and 'yPositions'.
                applyOffsets(position);
                position[1] = interpolateY(baseYs, yPositions, position[1]);

                // The three global genes reshape every part except the body. Their curve
                // coefficients of 0.5 add no bend.
                if (partType != 6) { // body
                    position[0] = scaleX(position, new double[]{genome[xScaleGene]});
                    position[1] = curveY(position, new double[]{genome[yCurveGene], 0.5, 0.5});
                    position[2] = scaleZ(position, new double[]{genome[zScaleGene]});
                }
                // scaleX runs first, so curveY bends using the already scaled x.
                position[0] = scaleX(position, new double[]{genome[geneRegion]});
                position[1] = (partType == 6) ? // body
                        curveY(position, new double[]{genome[geneRegion + 1], 0.5, 0.5}) :
                        curveY(position, new double[]{genome[geneRegion + 1], genome[geneRegion + 2], genome[geneRegion + 3]});
                position[2] = scaleZ(position, new double[]{genome[geneRegion + 4]});

                // Get the output vertex slots that share this vertex's coordinates.
                List<Integer> vKey = new ArrayList<>();
                vKey.add(v0[0]);
                vKey.add(v0[1]);
                vKey.add(v0[2]);
                Set<Integer> vGroup = vertexGroups.get(vKey);
                // Without a group the vertex writes nothing. Its slots keep whatever the caller
                // left in outPositions and outColors.
                if (vGroup == null) {
                    Log.i("OpenGLESModelFactory","problem " + partName + vKey.toString());
                    continue;
                }

                // Write position and color to each slot and remember it for the fast build.
                for (Integer vIdx : vGroup) {
                    // One entry is recorded per output slot. The fast build replays exactly these
                    // entries, and a vertex skipped below records none.
                    sourceVertexIndexList.add(sourceIdx);
                    regionIndexList.add(geneRegion);
                    vertexIndexList.add(vIdx);
                    partTypeList.add(partType);

                    outPositions[vIdx*3 + 0] = position[0];
                    outPositions[vIdx*3 + 1] = position[1];
                    outPositions[vIdx*3 + 2] = position[2];

                    // Colors for the face parts.
                    if (partType == 3 || // face
                            partType == 6) { // body
                        pointColor = skinColor;
                    }
                    else if (partType == 1) { // eye aperture
                        pointColor = apertureColor;
                    }
                    else if (partType == 2) { // eye iris
                        pointColor = irisColor;
                    }
                    else if (partType == 4) { // lashes
                        pointColor = lashColor;
                    }
                    else if (partType == 5) { // lips
                        pointColor = lipColor;
                    }
                    else {
                        pointColor = eyeWhiteColor;
                    }

                    outColors[vIdx*3+0] = pointColor[0];
                    outColors[vIdx*3+1] = pointColor[1];
                    outColors[vIdx*3+2] = pointColor[2];
                }
            }

            // move on to the next block of five genes.
            if (advanceBlock) partBlock += 5;
            prevPartName = partName;
        }

        // Normals are recomputed from the new positions, 9 floats per triangle, so outPositions
        // must be fully laid out first.
        averageNormals(outPositions, true);
        flattenNormals(outNormals);

        sourceVertexIndices = new int[sourceVertexIndexList.size()];
        for (int i = 0 ; i < sourceVertexIndexList.size(); i++) {
            sourceVertexIndices[i] = sourceVertexIndexList.get(i);
        }

        regionIndices = new int[regionIndexList.size()];
        for (int i = 0 ; i < regionIndexList.size(); i++) {
            regionIndices[i] = regionIndexList.get(i);
        }

        vertexIndices = new int[vertexIndexList.size()];
        for (int i = 0 ; i < vertexIndexList.size(); i++) {
            vertexIndices[i] = vertexIndexList.get(i);
        }

        partTypes = new int[partTypeList.size()];
        for (int i = 0 ; i < partTypeList.size(); i++) {
            partTypes[i] = partTypeList.get(i);
        }

        // The fast path reads only the arrays, so the lists are freed.
        partTypeList = null;
        vertexIndexList = null;
        regionIndexList = null;
        sourceVertexIndexList = null;

        Log.d("OpenGLESModelFactory",
                String.format("min/max=%.2f,%.2f,%.2f  /   %.2f,%.2f,%.2f",
                        modelMinX,modelMinY,modelMinZ,
                        modelMaxX,modelMaxY,modelMaxZ));

        Log.d("OpenGLESModelFactory",
                String.format("min/max=%.2f,%.2f,%.2f  /   %.2f,%.2f,%.2f",
                        minX,minY,minZ,
                        maxX,maxY,maxZ));
    }

    // Move a point by the offsets of every feature point near it.
    // Each feature has its own position and a mirrored one (Xs), each with
    // three offsets; the weight falls off with the squared distance.
    synchronized private void applyOffsets(float[] point) {
        // Before the first readGenome, pointOffsets is empty and no point moves.
        for (int idx = 0; idx < pointFeatures.size() && idx < pointOffsets.size(); idx++) {
            float[] feature = pointFeatures.get(idx);

            // offset from the feature point
            float[] mirroredFeature = {feature[3], feature[1], feature[2]};
            // The weight reaches 0 at a squared distance of 0.01, a radius of 0.1 in normalized
            // units. At distance 0.05 it is 1 - 0.0025/0.01 = 0.75.
            float weight = 1 - squaredDistance(point, feature) / 0.01f;
            float[] offsets = pointOffsets.get(idx);
            if (weight > 0) {
                point[0] += offsets[0] * weight;
                point[1] += offsets[1] * weight;
                point[2] += offsets[2] * weight;
            }

            // offset from the mirrored feature point
            weight = 1 - squaredDistance(point, mirroredFeature) / 0.01f;
            if (weight > 0) {
                point[0] += offsets[3] * weight;
                point[1] += offsets[4] * weight;
                point[2] += offsets[5] * weight;
            }
        }
    }

    synchronized private int readGenome(List<Double> currentGenome, double[] genome) {
        int n;
        double[] colorParam;

        // Read model gene (rebuild genome array to make it mutable).
        if (currentGenome != null) {
            Log.d("OpenGLESModelFactory", String.format("genomesize=%d", currentGenome.size()));
            n = 0;
            for (double g : currentGenome) {
                genome[n++] = g;
            }
        } else {
            for (n = 0; n < 256; n++) {
                genome[n] = 0.5f;
            }
        }

        colorParam = new double[6];
        // Genes 35-40 hold the skin and lip color shifts.
        colorParam[0] = genome[35];
        colorParam[1] = genome[36];
        colorParam[2] = genome[37];
        colorParam[3] = genome[38];
        colorParam[4] = genome[39];
        colorParam[5] = genome[40];
        computeSkinColor(skinColor, lipColor, colorParam);
        Log.d("OpenGLESModelFactory", String.format("skin=%.3f %.3f %.3f", skinColor[0], skinColor[1], skinColor[2]));

        // Iris colors.
        irisColor[0] = (float)genome[41];
        irisColor[1] = (float)genome[42];
        irisColor[2] = (float)genome[43];

        // morphing offsets for each point.
        if (pointOffsets != null) pointOffsets.clear();
        n = 44;

        for (float[] feature : pointFeatures) {
            float symmetry = feature[7];
            float[] offsets = new float[6];

            // The gene range 0..1 maps onto an offset of -0.1..0.1, times the feature's per-axis
            // scale. Six genes are used per feature.
            offsets[0] = (float) MapMath.interpolate(0.0, -0.1f, 1.0, 0.1f, (float) genome[n++]) * feature[4];
            offsets[1] = (float) MapMath.interpolate(0.0, -0.1f, 1.0, 0.1f, (float) genome[n++]) * feature[5];
            offsets[2] = (float) MapMath.interpolate(0.0, -0.1f, 1.0, 0.1f, (float) genome[n++]) * feature[6];

            // mirrored offsets: the symmetric share follows the first offsets (x mirrored),
            // the rest comes from own genes
            offsets[3] = (float) (-symmetry * offsets[0] + MapMath.interpolate(0.0, -0.1f, 1.0, 0.1f, (float) genome[n++]) * (1 - symmetry) * feature[4]);
            offsets[4] = (float) (symmetry * offsets[1] + MapMath.interpolate(0.0, -0.1f, 1.0, 0.1f, (float) genome[n++]) * (1 - symmetry) * feature[5]);
            offsets[5] = (float) (symmetry * offsets[2] + MapMath.interpolate(0.0, -0.1f, 1.0, 0.1f, (float) genome[n++]) * (1 - symmetry) * feature[6]);

            pointOffsets.add(offsets);
        }

        // morph the inner y levels, each within 0.2 of its base; the first and last stay fixed
        if (yPositions != null) yPositions.clear();
        // Needs at least one base level, or get(0) throws. With one level, nothing is remapped.
        yPositions.add(baseYs.get(0));
        for (int idx = 1; idx < baseYs.size()-1; idx++) {
            double delta = 0.2;
            Float interp = new Float(
                    MapMath.interpolate(
                            0.f, // start range
                            baseYs.get(idx) - delta, // start output
                            1.f, // end range
                            baseYs.get(idx) + delta, // end output
                            (float)genome[n++]));
            yPositions.add(interp.floatValue());
        }
        yPositions.add(baseYs.get(baseYs.size()-1));
        // Sorting keeps the morphed levels ascending when neighbours cross. Morphed levels then
        // pair with base levels by rank, not by gene.
        Collections.sort(yPositions);

        return n;
    }

    synchronized public void buildModelFast(float[] outPositions, float[] outNormals, float[] outColors, List<Double> currentGenome) {
        int n;
        double[] genome;
        int xScaleGene, zScaleGene, yCurveGene, partBlock;
        float[] pointColor;

        // Without a genome, 256 neutral genes are used.
        if (currentGenome != null) {
            genome = new double[currentGenome.size()];
        }
        else {
            genome = new double[256];
        }

        n = readGenome(currentGenome, genome);

        // genes for the x scale, y curve and z scale of every part but the body
        xScaleGene = n++;
        yCurveGene = n++;
        zScaleGene = n++;

        // first block of five genes per part
        partBlock = n;

        float[] position = {0,0,0};
        int lastSourceIdx = -1;

        // Iterate through all the triangle vertices in the model -- color each vertex and get them
        // in the correct position and morph.
        for (int i = 0; i < sourceVertexIndices.length; i++) {
            int[] v0 = rawVertices.get(sourceVertexIndices[i]);
            int geneRegion = regionIndices[i];

            // Entries for one source vertex were recorded contiguously, so its transformed
            // position is computed once and reused for all its slots.
            if (sourceVertexIndices[i] != lastSourceIdx) {
                position = new float[]{
                        (v0[0] - originX) / scale,
                        (v0[1] - originY) / scale,
                        (v0[2] - originZ) / scale,
                };

                applyOffsets(position);
                position[1] = interpolateY(baseYs, yPositions, position[1]);

                if (partTypes[i] != 6) { // body
                    position[0] = scaleX(position, new double[]{genome[xScaleGene]});
                    position[1] = curveY(position, new double[]{genome[yCurveGene], 0.5, 0.5});
                    position[2] = scaleZ(position, new double[]{genome[zScaleGene]});
                }

                position[0] = scaleX(position, new double[]{genome[geneRegion]});
                position[1] = (partTypes[i] == 6) ? // body
                        curveY(position, new double[]{genome[geneRegion + 1], 0.5, 0.5}) :
                        curveY(position, new double[]{genome[geneRegion + 1],genome[geneRegion + 2], genome[geneRegion + 3]});
                position[2] = scaleZ(position, new double[]{genome[geneRegion + 4]});
            }

            outPositions[vertexIndices[i] * 3 + 0] = position[0];
            outPositions[vertexIndices[i] * 3 + 1] = position[1];
            outPositions[vertexIndices[i] * 3 + 2] = position[2];

            // Colors for the parts
            // 0: eye_white
            // 1: eye_aperture
            // 2: eye_iris
            // 3: other parts
            // 4: lash
            // 5: lip
            // 6: body
            if (partTypes[i] == 3 || // face
                    partTypes[i] == 6) { // body
                pointColor = skinColor;
            }
            else if (partTypes[i] == 1) { // eye aperture
                pointColor = apertureColor;
            }
            else if (partTypes[i] == 2) { // eye iris
                pointColor = irisColor;
            }
            else if (partTypes[i] == 4) { // lashes
                pointColor = lashColor;
            }
            else if (partTypes[i] == 5) { // lips
                pointColor = lipColor;
            }
            else {
                pointColor = eyeWhiteColor;
            }

            outColors[vertexIndices[i] * 3 + 0] = pointColor[0];
            outColors[vertexIndices[i] * 3 + 1] = pointColor[1];
            outColors[vertexIndices[i] * 3 + 2] = pointColor[2];

            lastSourceIdx = sourceVertexIndices[i];
        }

        averageNormals(outPositions, true);
        flattenNormals(outNormals);
    }

    synchronized public float[] triangleNormal(int[] v0, int[] v1, int[] v2) {
        float[] n = new float[3];

        //n = cross( v1-v0, v2-v0 )
        float ux = v1[0] - v0[0];
        float uy = v1[1] - v0[1];
        float uz = v1[2] - v0[2];

        float vx = v2[0] - v0[0];
        float vy = v2[1] - v0[1];
        float vz = v2[2] - v0[2];

        n[0] = uy * vz - uz * vy;
        n[1] = uz * vx - ux * vz;
        n[2] = ux * vy - uy * vx;

        // (1,0,0) and (0,1,0) from the origin give (0,0,1): counterclockwise winding faces the
        // viewer. A zero-area triangle gives length 0 and NaN components.
        float length = (float) Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
        n[0] /= length;
        n[1] /= length;
        n[2] /= length;

        return n;
    }

    // Compute the face normals for triangles in a triangle array.
    synchronized public List<float[]> computeFaceNormals() {
        int numVerts = faceVertices.size();
        List<float[]> normals = new ArrayList<float[]>();

        // compute the face normals;
        Iterator<int[]> itrVerts = faceVertices.iterator();
        // Consumes faceVertices three at a time; a size that is not a multiple of 3 makes next()
        // throw.
        for (int i = 0; i < numVerts; i+=3) {
            int[] v0 = itrVerts.next();
            int[] v1 = itrVerts.next();
            int[] v2 = itrVerts.next();

            normals.add(triangleNormal(v0, v1, v2));
        }

        return normals;
    }

    // Create normal vector array out of float arrays that store each vertex.
    synchronized public List<float[]> normalsFromArray(float[] vs) {
        List<float[]> normals = new ArrayList<>();
        float[] v0 = new float[3];
        float[] v1 = new float[3];
        float[] v2 = new float[3];

        // vs holds 9 floats per triangle. The scratch arrays can be reused because triangleNormal
        // returns a new array.
        for (int i = 0; i < vs.length; i+=9) {
            v0[0] = vs[i];
            v0[1] = vs[i+1];
            v0[2] = vs[i+2];

            v1[0] = vs[i+3];
            v1[1] = vs[i+4];
            v1[2] = vs[i+5];

            v2[0] = vs[i+6];
            v2[1] = vs[i+7];
            v2[2] = vs[i+8];

            normals.add(triangleNormal(v0, v1, v2));
        }

        return normals;
    }

    // compute the normal vector for a single triangle with array vertices
    synchronized public float[] triangleNormal(float[] v0, float[] v1, float[] v2) {
        float[] n = new float[3];

        //n = cross( v1-v0, v2-v0 )
        float ux = v1[0] - v0[0];
        float uy = v1[1] - v0[1];
        float uz = v1[2] - v0[2];

        float vx = v2[0] - v0[0];
        float vy = v2[1] - v0[1];
        float vz = v2[2] - v0[2];

        n[0] = uy * vz - uz * vy;
        n[1] = uz * vx - ux * vz;
        n[2] = ux * vy - uy * vx;

        float length = (float) Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
        n[0] /= length;
        n[1] /= length;
        n[2] /= length;

        return n;
    }

    // Average the normals for each vertex.
    // Each vertex belongs to multiple triangles. Normals for each vertex
    // are the average of the normals for each triangle that the vertex belongs to.
    synchronized public void averageNormals(float[] vertexPositions, boolean fromArray) {
        normals.clear();
        List<float[]> faceNormals;

        // get face normals
        if (fromArray) faceNormals = normalsFromArray(vertexPositions);
        else faceNormals = computeFaceNormals();

        // create an array to hold the new, averaged normals for each vertex
        float[][] vertexFaceNormals = new float[faceVertices.size()][3];

        // iterate through each vertex index
        for (List<Integer> vKey : vertexGroups.keySet()) {
            // collect sums of normals for this vertex's group.
            Set<Integer> vGroup = vertexGroups.get(vKey);

            float sumX = 0;
            float sumY = 0;
            float sumZ = 0;

            for (Integer i : vGroup) {
                // Each slot in a group is an output vertex, and slot / 3 is its triangle. For
                // example, slot 7 takes face normal 2.
                int j = (int)Math.floor(i / 3);
                float[] n = faceNormals.get(j);
                sumX += n[0];
                sumY += n[1];
                sumZ += n[2];
            }

            // If the face normals cancel out, length is 0 and the components become NaN.
            float length = (float) Math.sqrt(sumX * sumX + sumY * sumY + sumZ * sumZ);

            sumX /= length;
            sumY /= length;
            sumZ /= length;
            float[] normal = new float[]{sumX, sumY, sumZ};

            for (Integer i : vGroup) {
                // it seems redundant to add this point for every element in vGroup --
                // but remember that normals for a vertex belong to the
                // vertex and not the face. So each normal is useful for multiple faces.
                vertexFaceNormals[i] = normal;
            }
        }

        Collections.addAll(normals, vertexFaceNormals);
    }

    // Apply an interpolated scale factor to a vertex's x.
    private float scaleX(float[] v, double[] gene) {
        // The gene range 0..1 maps onto a factor of 0.9..1.1.
        double xScale = MapMath.interpolate(0.0, 0.9f, 1.0, 1.1f, (float)gene[0]);
        return (float)(xScale*v[0]);
    }

    // Apply an interpolated scale and curve to a vertex's y.
    private float curveY(float[] v, double[] gene) {
        double yScale = MapMath.interpolate(0.0, 0.9f, 1.0, 1.1f, (float)gene[0]);
        // A gene of 0.2..0.8 maps onto -0.1..0.1, and 0.5 gives no bend. For example, gene 0.8 at
        // x = 0.5 adds 0.1*0.25 = 0.025 to y.
        double c0 = MapMath.interpolate(0.2f, -1.0, 0.8f, 1.0, (float)gene[1]) * 0.1;
        double c1 = MapMath.interpolate(0.2f, -1.0, 0.8f, 1.0, (float)gene[2]) * 0.1;
        return (float)(yScale * v[1] + c0 * v[0] * v[0] + c1 * v[0] * v[0] * v[0]);
    }

    // Apply an interpolated scale factor to a vertex's z.
    private float scaleZ(float[] v, double[] gene) {
        double zScale = MapMath.interpolate(0.0, 0.9f, 1.0, 1.1f, (float)gene[0]);
        return (float)(zScale*v[2]);
    }

    // Map y from the base levels onto the morphed levels, piecewise linearly.
    private float interpolateY(List<Float> fromY, List<Float> toY, float y) {
        float newY = y;
        for (int i = 0; i < fromY.size()-1; i++) {
            // The first interval containing y wins, and y outside the first and last base levels
            // is unchanged. With base {-1,0,1} and morphed {-1,0.1,1}, y = 0.5 maps to 0.55.
            if (newY >= fromY.get(i) && newY <= fromY.get(i + 1)) {
                newY = (float)MapMath.interpolate(
                        fromY.get(i),
                        toY.get(i),
                        fromY.get(i+1),
                        toY.get(i+1),
                        y);
                break;
            }
        }
        return newY;
    }

    private float squaredDistance(float[] p1, float[] p2) {
        return (p1[0] - p2[0]) * (p1[0] - p2[0]) +
                (p1[1] - p2[1]) * (p1[1] - p2[1]) +
                (p1[2] - p2[2]) * (p1[2] - p2[2]);
    }
}
