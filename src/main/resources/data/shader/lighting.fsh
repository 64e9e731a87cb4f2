#ifdef GL_ES
#define LOWP lowp
precision mediump float;
#else
#define LOWP
#endif
varying LOWP vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform sampler2D u_lightmap;
uniform LOWP vec4 ambientColor;
uniform vec3 u_vignetteColor;
uniform vec2 u_resolution;
uniform float u_outerRadius;
uniform float u_innerRadius;
uniform float u_intensity;
void main()
{
  vec4 diffuseColor = texture2D(u_texture, v_texCoords);
  vec2 lightCoord = gl_FragCoord.xy / u_resolution.xy;
  vec4 lightColor = texture2D(u_lightmap, lightCoord);
  vec2 relativePosition = (gl_FragCoord.xy / u_resolution) - .5;
  float len = length(relativePosition);
  float vignette = smoothstep(u_innerRadius, u_outerRadius, len) * u_intensity;
  vec3 ambient = ambientColor.rgb * ambientColor.a;
  vec3 intensity = ambient + lightColor.rgb;
  vec3 finalColor = diffuseColor.rgb * intensity;
  finalColor = mix(finalColor, u_vignetteColor, vignette);
  gl_FragColor = v_color * vec4(finalColor, diffuseColor.a);
}
