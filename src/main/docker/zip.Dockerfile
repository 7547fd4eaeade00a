FROM buildpack-deps:bookworm
ARG name
WORKDIR /
COPY ai/${name}/ ai/
RUN (cd ai && if [ -f build.sh ]; then sh build.sh; fi) 2> err
CMD ["sh", "-c", "cd ai && exec sh run.sh"]
