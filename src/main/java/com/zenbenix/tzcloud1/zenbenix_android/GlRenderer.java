package com.zenbenix.tzcloud1.zenbenix_android;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.zenbenix.tzcloud1.geom.Matrix4;
import com.zenbenix.tzcloud1.geom.Quaternion;
import com.zenbenix.tzcloud1.geom.Vector3;

/**
 * Draws one head model lit by a point light. On request it reads the finished frame back into a
 * Bitmap for the listener. All GL calls run on the GLSurfaceView thread.
 */
public class GlRenderer implements GLSurfaceView.Renderer {
  HeadModel model;
  private ModelFactory modelFactory;
  private FloatBuffer positionBuffer;
  private FloatBuffer normalBuffer;
  private FloatBuffer colorBuffer;
  private float[] positionData;
  private float[] normalData;
  private float[] colorData;
  private int vertexCount;
  private int pointProgram;
  private int program;
	private int viewWidth;
	private int viewHeight;
  Thread glThread;
  // uniform locations in the main program
  private int mvpLocation;
  private int lightLocation;
  // get shader attr. variable data indeces from the vertex shader
  private int positionLocation;
  private int colorLocation;
  private int normalLocation;
  // used to move the model from object space (where each
  // model can be thought of being located at the center of
  // the universe) to world space.
  public volatile float angle;
  /**
   * Axis for angle, which is in degrees. Both fields are set from other threads and read once per
   * frame in onDrawFrame.
   */
  public volatile Vector3 rotationAxis;
  public float scale;

  // components per vertex attribute
  private final int vertexComponents = 4;
  private final int colorComponents = 3;
  private final int normalComponents = 3;
  /**
   * Multiplies the y part of the camera up vector: 1 keeps y up, -1 turns the view upside down, 0
   * leaves a zero up vector.
   */
  private int upAxis = 1;
  // model, view, projection and combined matrices
  private float[] modelMatrix = new float[16];
  private float[] viewMatrix = new float[16];
  private float[] projectionMatrix = new float[16];
  private float[] mvpMatrix = new float[16];
  /**
   * w = 1 makes this a point, so the translation in lightModelMatrix moves it.
   */
  private final float eyeVector[] = { 0, 0, 0, 1 };
  private final int lightComponents = 3;
  private final float lightVector[] = new float[4]; // light Euclid vector
  private final float lightPosition[] = new float[4];
  private int mvLocation;
  private float[] lightModelMatrix = new float[16];
  private volatile boolean getBufferEnabled = false; // true when buffer should be captured
  private BitmapTileHolder listener;
  Handler updateHandler; // receives the captured frame

  public GlRenderer() {
    rotationAxis = new Vector3(0.0, 1.0, 0.0);
    Log.d("MyOpenGLES20Renderer", String.format("renderer constructor: %s", Thread.currentThread().toString()));
  }

  public void setListener(BitmapTileHolder listener) {
    this.listener = listener;
  }

  public void setModel(HeadModel model) {
    this.model = model;
  }
  
  public void setUpdateHandler(Handler handler) {
  	Log.d("MyOpenGLES20Renderer", String.format("setUpdateHandler"));
    updateHandler = handler;
  }

  // selects the male or female model and fills its buffers from the given parameters
  public void applyModel(List<Double> genome, String sex)
  {
  	Log.d("MyOpenGLES20Renderer", String.format("individualize"));
  	if (model == null) {
      // nothing to apply until a model is set
  	} else {
      // Any value other than MALE selects the second set of buffers. A null sex throws
      // NullPointerException.
      if (sex.contentEquals(ObjModelReader.MALE))
      {
        modelFactory = model.maleModel;
        positionBuffer = model.maleVertexBuffer;
        normalBuffer = model.maleNormalBuffer;
        colorBuffer = model.maleColorBuffer;
        positionData = model.maleVertices;
        normalData = model.maleNormals;
        colorData = model.maleColors;
        vertexCount = model.maleVertexCount;
      }
      else
      {
        modelFactory = model.femaleModel;
        positionBuffer = model.femaleVertexBuffer;
        normalBuffer = model.femaleNormalBuffer;
        colorBuffer = model.femaleColorBuffer;
        positionData = model.femaleVertices;
        normalData = model.femaleNormals;
        colorData = model.femaleColors;
        vertexCount = model.femaleVertexCount;
      }

      // Fills the three arrays in place from genome. They are copied into the buffers only after this
      // call.
      modelFactory.buildModel(positionData, normalData, colorData, genome);

      // Rewinds before put so the data is written from index 0. Rewinding again after put lets GL
      // read from the start.
      positionBuffer.position(0);
      normalBuffer.position(0);
      colorBuffer.position(0);

      // Add the data to the buffer.
      positionBuffer.put(positionData).position(0);
      normalBuffer.put(normalData).position(0);
      colorBuffer.put(colorData).position(0);
  	}
  }

  protected String getVertexShaderSource() {
  	Log.d("MyOpenGLES20Renderer", String.format("getVertexShader"));
    return ""
        + "uniform mat4 u_MVPMatrix;      \n"
        + "uniform mat4 u_MVMatrix;       \n"
        + "attribute vec3 a_Position;     \n"
        + "attribute vec3 a_Color;        \n"
        + "attribute vec3 a_Normal;       \n"
        + "varying vec3 v_Position;       \n"
        + "varying vec3 v_Color;          \n"
        + "varying vec3 v_Normal;         \n"
        + "void main()                                                \n"
        + "{                                                          \n"
        + "   v_Position = vec3(u_MVMatrix * vec4(a_Position,1));             \n"
        + "   v_Color = a_Color;"
        + "    v_Normal = vec3(u_MVMatrix * vec4(a_Normal, 0.0));      \n"
        + "   gl_Position = u_MVPMatrix * vec4(a_Position,1);                 \n"
        + "}                                                          \n";
  }

  protected String getFragmentShaderSource() {
    Log.d("MyOpenGLES20Renderer", String.format("getFragmentShader"));
    return
        "precision mediump float;       \n"
        + "uniform vec3 u_LightPos;       \n"
        + "varying vec3 v_Position;\t\t\n"
        + "varying vec3 v_Color;          \n"
        + "varying vec3 v_Normal;         \n"
        + "void main()                    \n"
        + "{                              \n"
        + "   float distance = length(u_LightPos - v_Position);                  \n"
        + "   vec3 lightVector = normalize(u_LightPos - v_Position);             \n"
        + "   float diffuse = dot(v_Normal, lightVector);              \n"
        + "   diffuse = diffuse * (1.0 / (1.0 + (0.001 * distance * distance)));  \n"
        + "   gl_FragColor = vec4(v_Color.rgb*diffuse, 1.0);                     \n"
        + "}                                                                     \n";
  }

	public void setUpVector(int upAxis)
	{
    Log.d("MyOpenGLES20Renderer", String.format("setUpVector"));
		this.upAxis = upAxis;
		setViewMatrix();
	}

    private void setViewMatrix()
    {
	    Log.d("MyOpenGLES20Renderer", String.format("setViewMatrix"));
	    // Camera sits at z = 3 and looks down the negative z axis toward (0, 0, -5).
	    float upVector = upAxis * 1.0f;
      // Set the camera position (View matrix)
      Matrix4.lookAt(viewMatrix, 0f, 0f, 3f, 0f, 0f, -5, 0f, upVector, 0f);
    }

    @Override
		public void onSurfaceCreated(GL10 unused, EGLConfig config)
	  {
	  	Log.d("MyOpenGLES20Renderer", "onSurfaceCreated");
	    glThread = Thread.currentThread();
      //Configure OpenGL settings, e.g. clear screen color:
	    GLES20.glClearColor(0.0f,0.0f,0.0f,0.0f);
      //Enable OpenGL settings, e.g. face- and depth-culling:
	    GLES20.glEnable(GLES20.GL_CULL_FACE);
	    GLES20.glEnable(GLES20.GL_DEPTH_TEST);
	    // Also called here so the view matrix is set before the first frame, even if setUpVector
	    // is never called.
	    setViewMatrix();
      String vertexShaderSource = getVertexShaderSource();
      String fragmentShaderSource = getFragmentShaderSource();
      int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
      int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
      // Attributes are bound in array order: a_Position 0, a_Color 1, a_Normal 2.
      program = createAndLinkProgram(vertexShader, fragmentShader, new String[] {
        "a_Position",  "a_Color", "a_Normal" });
      // Define a simple shader program for our point.
      final String pointVertexShader =
        "uniform mat4 u_MVPMatrix;      \n"
        + "attribute vec4 a_Position;     \n"
        + "void main()                    \n"
        + "{                              \n"
        + "   gl_Position = u_MVPMatrix   \n"
        + "               * a_Position;   \n"
        + "   gl_PointSize = 5.0;         \n"
        + "}                              \n";

      final String pointFragmentShader =
        "precision mediump float;       \n"
        + "void main()                    \n"
        + "{                              \n"
        + "   gl_FragColor = vec4(1.0,    \n"
        + "   1.0, 1.0, 1.0);             \n"
        + "}                              \n";
      vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, pointVertexShader);
      fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, pointFragmentShader);
      pointProgram = createAndLinkProgram(vertexShader, fragmentShader, new String[] {"a_Position"});
    }

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height)
		{
			Log.d("MyOpenGLES20Renderer", "onSurfaceChanged");
			viewWidth = width;
			viewHeight = height;
			Log.d("MyOpenGLES20Renderer", "width="+width+" height="+height+" [pixels] (not dp)");
			updateSurface( width, height);
		}

    public void updateSurface(int width, int height) {
	    Log.d("MyOpenGLES20Renderer", String.format("updateSurface"));
			final double px = 1.0;
			// px = 1.0 leaves the viewport the same size as the surface.
			GLES20.glViewport(0, 0, (int) (width * px), (int) (height * px));
			// For 1080 x 1920 the ratio is 0.5625, so x spans ±0.42 and y spans ±0.75. Near 2 and
			// far 10 from a camera at z = 3 keep world z from 1 down to -7. A height of 0 gives an
			// infinite or NaN ratio, not an exception.
			final float ratio = (float) width / height;
			Matrix4.frustum(projectionMatrix, -ratio*0.75f, ratio*0.75f, -0.75f, 0.75f, 2f, 10f);
    }

		@Override
		public void onDrawFrame(GL10 glUnused)
		{
			Log.d("MyOpenGLES20Renderer", "onDrawFrame");

			// clear Screen and Depth Buffer
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
      // Use our shader program.
      GLES20.glUseProgram(program);
      // this fetches the ID location from our compiled shader
      mvpLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
      // this fetches the ID location from our compiled shader
      mvLocation = GLES20.glGetUniformLocation(program, "u_MVMatrix");
      lightLocation = GLES20.glGetUniformLocation(program, "u_LightPos");
      // Retrieve our location from our shader program
      positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
      // color of beads
      colorLocation = GLES20.glGetAttribLocation(program, "a_Color");
      // Retrieve the normal handle.      
      normalLocation = GLES20.glGetAttribLocation(program, "a_Normal");
      // light position moved into eye space
      Matrix4.setIdentity(lightModelMatrix);
      // Light sits at (1, 1.5, 3.5) in world space. The view matrix then moves it into eye space,
      // where the fragment shader compares it with v_Position.
      Matrix4.translate(lightModelMatrix, 1.0f, 1.5f, 3.5f);
      Matrix4.transformVector(this.lightVector, lightModelMatrix, eyeVector);
      Matrix4.transformVector(this.lightPosition, viewMatrix, lightVector);

			// model matrix from the rotation angle and axis
      Matrix4.setIdentity(modelMatrix);
      // A zero translation leaves the matrix as identity. Only the rotation below takes effect.
      Matrix4.translate(modelMatrix, 0.0f, 0.0f, 0.0f);
      Matrix4.rotate(modelMatrix, angle, (float) rotationAxis.x, (float) rotationAxis.y, (float) rotationAxis.z);
			Log.d("MyOpenGLES20Renderer", String.format("angle=%.2f, %.2f %.2f %.2f", angle, rotationAxis.x, rotationAxis.y, rotationAxis.z));

      // Draw the head
      drawHead(positionBuffer, normalBuffer, colorBuffer, vertexCount);
    }

    // draws the model and, when requested, captures the frame into a bitmap for the listener
    private void drawHead(FloatBuffer positionBuffer, FloatBuffer normalBuffer, FloatBuffer colorBuffer, int vertexCount) {
	    Log.d("MyOpenGLES20Renderer", "drawHead");
      // Until applyModel has chosen buffers, frames are only cleared and no capture happens.
      if (positionBuffer != null)
      {
      	// Pass model position information to the shader
      	positionBuffer.position(0);
        // Positions are read as 3 floats per vertex.
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false,
          0, positionBuffer);
      	// Enable GL program attributes
        GLES20.glEnableVertexAttribArray(positionLocation);
        // Pass in the color information
        colorBuffer.position(0);
        GLES20.glVertexAttribPointer(colorLocation, colorComponents, GLES20.GL_FLOAT, false,
          0, colorBuffer);
        GLES20.glEnableVertexAttribArray(colorLocation);
      
        // Pass in the normal information
        normalBuffer.position(0);
        GLES20.glVertexAttribPointer(normalLocation, normalComponents,
          GLES20.GL_FLOAT, false, 0, normalBuffer);
        GLES20.glEnableVertexAttribArray(normalLocation);

        // Combine the current model matrix with the view matrix
        Matrix4.multiply(mvpMatrix, viewMatrix, modelMatrix);
        // send the model/view matrix as a uniform shader value
        GLES20.glUniformMatrix4fv(mvLocation, 1, false, mvpMatrix, 0);
        Matrix4.multiply(mvpMatrix, projectionMatrix, mvpMatrix);
        // Pass in the combined model/view/projection matrix
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);

        // pass the position information of the point light
        GLES20.glUniform3f(lightLocation, lightPosition[0], lightPosition[1], lightPosition[2]);
      
        // Draw model
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
        
        if (getBufferEnabled) {
          Log.d("MyOpenGLES20Renderer", String.format("drawHead, thread:%s", Thread.currentThread().toString()));
          // 4 bytes per RGBA pixel. For example, 1080 x 1920 needs 8,294,400 bytes.
          ByteBuffer byteBuffer = ByteBuffer.allocateDirect(viewWidth * viewHeight * 4).order(ByteOrder.nativeOrder());
          // Must run in the same frame, before the buffers are swapped. GL returns rows bottom-up,
          // so the bitmap's first row is the frame's bottom row.
          GLES20.glReadPixels(0, 0, viewWidth, viewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);

          Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
          bitmap.copyPixelsFromBuffer(byteBuffer);
          
          // Capture is one-shot. The flag is cleared and the up vector reset to 1, so later frames
          // draw normally.
          getBufferEnabled = false;
          setUpVector(1);

          listener.setBitmap(bitmap);
          // angle is given in degrees, the quaternion takes radians
          listener.setRotation(new Quaternion(angle * Math.PI / 180.0, rotationAxis));

          if (updateHandler != null) {
            // The receiver finds the listener, now holding the bitmap and pose, in msg.obj under
            // what = 3.
            updateHandler.sendMessage(updateHandler.obtainMessage(3, listener));
          }
        }
        Log.d("TAG", "drawHead finished");
      }
    }

    /**
     * Called from other threads to ask for one capture on the next frame that draws the model.
     */
    public synchronized void setGetBuffer(boolean enabled) {
      getBufferEnabled = enabled;
      Log.d("MyOpenGLES20Renderer", String.format("renderer setGetBuffer: %s %s", Boolean.toString(enabled), Thread.currentThread().toString()));
    }

	  // compile shader into glsl
	  private int compileShader(final int shaderType, final String shaderSource)
    {
	    Log.d("MyOpenGLES20Renderer", String.format("compileShader"));
      // Either a failed create (handle 0) or a failed compile ends in the RuntimeException below,
      // which aborts onSurfaceCreated.
      int shaderHandle = GLES20.glCreateShader(shaderType);
      if (shaderHandle != 0) {
        GLES20.glShaderSource(shaderHandle, shaderSource);
        GLES20.glCompileShader(shaderHandle);
        // Get the compilation status.
        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {            
          Log.e("MyOpenGLES20Renderer", "Error compiling shader: " + GLES20.glGetShaderInfoLog(shaderHandle));
          GLES20.glDeleteShader(shaderHandle);
          shaderHandle = 0;
        }
      }      
      if (shaderHandle == 0)
      {                
        throw new RuntimeException("Error creating shader.");
      }      
      return shaderHandle;
    }  

	  // create an OpenGL program, attach the shaders to the program, and link the program
    private int createAndLinkProgram(final int vertexShaderHandle, final int fragmentShaderHandle, final String[] attributes)
    {
	    Log.d("MyOpenGLES20Renderer", String.format("createAndLinkProgram"));
      int programHandle = GLES20.glCreateProgram();            
      if (programHandle != 0) {                    
        GLES20.glAttachShader(programHandle, vertexShaderHandle);	// Bind the vertex shader to the program.            
        GLES20.glAttachShader(programHandle, fragmentShaderHandle);	// Bind the fragment shader to the program
        //Bind attributes 
        if (attributes != null){
          final int size = attributes.length;
          for (int i = 0; i < size; i++) {
            // Locations must be bound before glLinkProgram to take effect.
            GLES20.glBindAttribLocation(programHandle, i, attributes[i]);
          }
        }
        GLES20.glLinkProgram(programHandle);
        //Get the link status.            
        final int[] linkStatus = new int[1];            
        GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // If the link failed, delete the program.
        if (linkStatus[0] == 0) {                
          Log.e("MyOpenGLES20Renderer", "Error compiling program: " + GLES20.glGetProgramInfoLog(programHandle));
          GLES20.glDeleteProgram(programHandle);
          programHandle = 0;
        }
      }            
      if (programHandle == 0) {
        throw new RuntimeException("Error creating program.");
      }            
      return programHandle;
    }

	/**
	 * Sizes from the last onSurfaceChanged; both are 0 before the first call.
	 */
	public int getViewWidth() {return viewWidth;}
	public int getViewHeight() {return viewHeight;}
}
