FROM gcc:12
ARG name
WORKDIR /
COPY ai/${name}/ ai/
RUN gcc -std=gnu11 -O2 -o ai/main ai/Main.c -lm 2> err
CMD ["ai/main"]
