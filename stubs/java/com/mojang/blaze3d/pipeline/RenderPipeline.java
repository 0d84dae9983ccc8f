// Stand-in for Blaze3D's RenderPipeline: named only, since the stand-in draws by printing.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
