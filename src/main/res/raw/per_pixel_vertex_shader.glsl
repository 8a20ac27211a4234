uniform mat4 u_MVPMatrix;
uniform mat4 u_MVMatrix;
uniform mat4 u_STMatrix;
uniform int u_UseSTM;
attribute vec4 a_Position;
attribute vec4 a_TexCoordinate;
varying vec2 v_TexCoordinate;

void main() {
    v_TexCoordinate = u_UseSTM == 1 ? (u_STMatrix * a_TexCoordinate).xy : a_TexCoordinate.xy;
    gl_Position = u_MVPMatrix * a_Position;
}
